package com.jalrinor.gui.material;

/**
 * A fragment that takes back first; true when it has handled it.
 */
public interface OnBackPressedListener {

    boolean onBackPressed();
}
