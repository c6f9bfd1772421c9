package com.jalrinor.gui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MailUtils
{
	public static void writeMail(Context context, String address)
	{
		writeMail(context, address, null, null);
	}

	/**
	 * Opens the mail app with a new mail to the address; the subject and text may be null.
	 */
	public static void writeMail(Context context, String address, String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
