/*
 * Static helpers that open a store listing, a mail draft or a share chooser, and then send an
 * analytics event. The store URIs come from string resources formatted with either the developer
 * name or a package name. isKindleFire chooses between the two resource sets based on
 * Build.MANUFACTURER and Build.MODEL. Every action initializes the analytics tracker with the
 * application context before calling sendEvent in the developer category, with the developer name,
 * mail address, app name or package name as the label.
 */
package com.jalrinor.gui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.jalrinor.basic.utils.Charsets;
import com.jalrinor.basic.utils.MimeType;
import com.jalrinor.gui.R;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.gui.analytics.IAnalyticsGuiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class DeveloperUtils
{
	private static final String TAG = "DeveloperUtils";

	public static final String MAIL_ADDRESS = "support@app-vendor.example";
	
	public static void showDeveloperApps(Context context)
	{
		Intent in = new Intent(Intent.ACTION_VIEW);

		String developer = context.getString(R.string.developer_name);
		try
		{
			// URL-encodes the name so it can sit inside a URI; a space becomes "+". If encoding
			// fails, the raw name is used.
			developer = URLEncoder.encode(developer, Charsets.UTF_8.name());
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, e.getMessage(), e);
		}

		String storeIdentifier;
		if (isKindleFire())
		{
			// The encoded developer name fills the format argument of the chosen resource.
			storeIdentifier = context.getString(
					R.string.store_identifier_amazon, developer);
		}
		else
		{
			storeIdentifier = context.getString(
					R.string.store_identifier_play, developer);
		}

		Uri uri = Uri.parse(storeIdentifier);
		in.setData(uri);
		// Nothing catches an ActivityNotFoundException here; if it is thrown, the analytics event
		// below is not sent.
		context.startActivity(in);

		// The tracker is initialized before each sendEvent, so these helpers work without any
		// earlier setup.
		AnalyticsManager.initializeAnalyticsTracker(context
				.getApplicationContext());
		AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_DEVELOPER,
				IAnalyticsGuiConstants.ANALYTICS_ACTION_MORE, developer, 0);
	}

	public static void writeMail(Context context)
	{
		String mailAddress = MAIL_ADDRESS;

		// Composing the mail is handed to MailUtils; only the analytics event is sent here.
		MailUtils.writeMail(context, mailAddress);

		AnalyticsManager.initializeAnalyticsTracker(context
				.getApplicationContext());
		AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_DEVELOPER,
				IAnalyticsGuiConstants.ANALYTICS_ACTION_MAIL, mailAddress, 0);
	}

	public static void share(final Context context, String appName, String shareBody)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType(MimeType.TEXT_PLAIN);

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);

		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

		// Unlike the store helpers, a failure to start the chooser is only logged, and the
		// analytics event is still sent.
		try
		{
			String title = context.getString(R.string.share_with);
			context.startActivity(Intent.createChooser(sharingIntent, title));
		}
		catch (Throwable t)
		{
			Log.e(TAG, t.getMessage(), t);
		}

		AnalyticsManager.initializeAnalyticsTracker(context
				.getApplicationContext());
		AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_DEVELOPER,
				IAnalyticsGuiConstants.ANALYTICS_ACTION_SHARE, appName, 0);
	}

	/**
	 * Builds the store URI string for a package without launching anything; showMarket parses and
	 * opens it.
	 */
	public static String getStoreIdentifier(Context context, String packageName)
	{
		String storeIdentifier;
		if (isKindleFire())
		{
			storeIdentifier = context.getString(
					R.string.store_package_identifier_amazon, packageName);
		}
		else
		{
			storeIdentifier = context.getString(
					R.string.store_package_identifier_play, packageName);
		}
		
		return storeIdentifier;
	}

	public static void showMarket(Context context, String packageName)
	{
		Intent in = new Intent(Intent.ACTION_VIEW);

		String storeIdentifier = getStoreIdentifier(context, packageName);

		Uri uri = Uri.parse(storeIdentifier);
		in.setData(uri);
		context.startActivity(in);

		AnalyticsManager.initializeAnalyticsTracker(context
				.getApplicationContext());
		AnalyticsManager.sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_DEVELOPER,
				IAnalyticsGuiConstants.ANALYTICS_ACTION_STORE, packageName, 0);
	}

	public static boolean isKindleFire()
	{
		boolean isKindleFireModel = (Build.MODEL.equals("Kindle Fire"));
		boolean isSevenInchKindleFireHD = Build.MODEL.startsWith("KF");
		boolean isAmazonDevice = Build.MANUFACTURER.equals("Amazon");
		// Both conditions must hold: the manufacturer must match exactly, and the model must
		// either equal the full name or start with "KF". A matching model from another
		// manufacturer returns false.
		return isAmazonDevice
				&& (isKindleFireModel || isSevenInchKindleFireHD);
	}
}
