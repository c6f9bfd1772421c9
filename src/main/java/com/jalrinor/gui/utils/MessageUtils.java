/*
 * Shows the message as a long-duration toast; Toast.makeText needs a thread with a Looper,
 * normally the main thread.
 */
package com.jalrinor.gui.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils
{
	public static void showInfoMessage(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
