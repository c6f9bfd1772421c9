package com.jalrinor.gui.material.account;

/**
 * What the account box shows of an account; null where it is not known.
 */
public interface IAccountAdapter {

    String getDisplayName();

    String getProfileImageUrl();

    String getCoverUrl();

    String getEmail();
}
