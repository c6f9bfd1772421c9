/*
 * Static checks on the running app and device: whether the app is signed with the debug
 * certificate, whether the UI mode is television, the platform level, and whether the Wi-Fi state
 * permission is granted. None of them keep state; each reads the context or the build fields anew
 * on every call.
 */
package com.jalrinor.gui.utils;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ApplicationUtils
{
	private static final String TAG = "ApplicationUtils";

	/**
	 * The subject of the certificate the build tools sign debug builds with.
	 */
	private static final String DEBUG_CERTIFICATE_SUBJECT = "CN=Android Debug,O=Android,C=US";

	/**
	 * True when one of the app's signatures is the debug certificate; false for a null context or
	 * an app without signatures.
	 */
	public static boolean isDebugKeystore(Context context)
	{
		if (context == null)
		{
			return false;
		}
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null)
			{
				// One X.509 factory parses the bytes of every signature, each of which holds an
				// encoded certificate.
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				for (Signature signature : info.signatures)
				{
					X509Certificate certificate = (X509Certificate) factory.generateCertificate(
							new ByteArrayInputStream(signature.toByteArray()));
					// An exact string match with the subject as getName() renders it, so the
					// attribute order and spacing must be as in the constant.
					if (certificate.getSubjectX500Principal().getName().equals(DEBUG_CERTIFICATE_SUBJECT))
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, such as an unknown package or a certificate that cannot be parsed, is
			// logged and the method falls through to false.
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}

	public static boolean isTVDevice(Context context)
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager != null
				&& uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public static boolean hasIceCreamSandwich()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean hasLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasWIFIPermission(Context context)
	{
		// The permission counts as held if either the calling process or this app has it.
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
