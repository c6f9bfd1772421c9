/*
 * Receives the outcome of a permission request, granted or denied.
 */
package com.jalrinor.gui.material;

public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
