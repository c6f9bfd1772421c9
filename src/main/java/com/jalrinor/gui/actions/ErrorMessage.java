/*
 * Shows a dialog with the library's default error title, the stored message and a dismiss-only OK
 * button. The title is read from the context given to the constructor, while the dialog is
 * attached to the activity passed to show.
 */
package com.jalrinor.gui.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.jalrinor.gui.R;

/**
 * An error dialog with one message and an OK button.
 */
public class ErrorMessage {

    private final Context context;
    private final String message;

    public ErrorMessage(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.error_default_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
