/*
 * Connectivity checks, plus a dialog that offers the system settings. haveNetworkConnection scans
 * all networks for a connected Wi-Fi or mobile one, while isOnline checks only the active network.
 * checkNetworkConnection runs haveNetworkConnection and, if there is no connection, shows the
 * dialog on the UI thread. It returns at once without waiting for the user. getWifiSsid returns
 * the current SSID only when ApplicationUtils reports the Wi-Fi permission.
 */
package com.jalrinor.gui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.jalrinor.gui.R;

public class NetworkUtils
{
	/**
	 * Compared case-insensitively with NetworkInfo type names.
	 */
	private static final String wifi = "WIFI";
	private static final String mobile = "MOBILE";

	public static String getWifiSsid(Context context)
	{
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns null without the permission, and also when there is no connection info.
		if (ApplicationUtils.hasWIFIPermission(context))
		{
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null)
			{
				String ssid = wifiInfo.getSSID();
				return ssid;
			}
		}

		return null;
	}

	public static boolean checkNetworkConnection(final Activity activity)
	{
		boolean networkConnection = false;
		if (activity != null)
		{
			networkConnection = haveNetworkConnection(activity);

			if (!networkConnection)
			{
				// The dialog must be built on the UI thread. From a background thread it is posted
				// there, and this method returns false before the user answers.
				if (Looper.getMainLooper().equals(Looper.myLooper()))
				{
					showNetworkConnectionDialog(activity);
				}
				else
				{

					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showNetworkConnectionDialog(activity);
						}
					});
				}

			}
		}
		// Also false for a null activity, in which case no dialog is shown.
		return networkConnection;
	}

	public static boolean isOnline(Context context)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void showNetworkConnectionDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String title = activity.getString(R.string.error_default_title);
		String message = activity
				.getString(R.string.error_default_network_message);
		builder.setTitle(title);
		builder.setMessage(message);

		// The negative button only closes the dialog.
		builder.setNegativeButton(R.string.error_default_network_no,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});

		builder.setPositiveButton(R.string.error_default_network_yes,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent dialogIntent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						// Starts the settings screen in a new task.
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(dialogIntent);
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// if there is no network connection, ask for there usage
	}

	public static boolean haveNetworkConnection(Context context)
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo)
			{
				String typeName = ni.getTypeName();
				if (typeName.equalsIgnoreCase(wifi))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (typeName.equalsIgnoreCase(mobile))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		}

		// True if either kind is connected; network types other than these two are not counted.
		return haveConnectedWifi || haveConnectedMobile;
	}
}
