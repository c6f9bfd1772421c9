/*
 * Edit-text preference that stores its text as a float rather than a String. persistString parses
 * the entered text and writes a float. getPersistedString turns whatever is stored under the key
 * back into text for the dialog: a String is returned as it is, and any other value is read as a
 * float, or as an int if that cast fails. A key already written by other code as an int or a
 * String therefore still displays.
 */
package com.jalrinor.gui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;

import java.util.Map;

public class FloatEditTextPreference extends EditTextPreference
{
	private static final String TAG = LogHelper
			.makeLogTag(FloatEditTextPreference.class);

	public FloatEditTextPreference(Context context)
	{
		super(context);
	}

	public FloatEditTextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FloatEditTextPreference(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		// Reads the raw map so the stored type can be checked before calling the typed getters,
		// which throw ClassCastException on a type mismatch.
		Map<String, ?> all = getSharedPreferences().getAll();

		Object object = all.get(getKey());
		// A missing key returns the caller's default; a stored String is returned as it is.
		if (object instanceof String)
		{
			defaultReturnValue = (String) object;
		}
		else if (object != null)
		{
			try
			{
				// The key is known to exist here, so the -1f default is not what comes back. A
				// stored 2.5f gives "2.5".
				float persistedFloat = getPersistedFloat(-1f);
				defaultReturnValue = String.valueOf(persistedFloat);
			}
			catch (ClassCastException ex)
			{
				// Reached when the stored value is not a float; an int 3 gives "3".
				int persistedInt = getPersistedInt(-1);
				defaultReturnValue = String.valueOf(persistedInt);
			}
		}

		return defaultReturnValue;
	}

	@Override
	protected boolean persistString(String value)
	{
		boolean persisted = false;
		// Null or empty text stores nothing and returns false.
		if (!TextUtils.isEmptyNullable(value))
		{
			float f;
			try
			{
				// Float.valueOf accepts text such as "2.50" or "1e2". "2.50" is stored as 2.5 and
				// later shown as "2.5"; text such as "1,5" throws and is rejected.
				f = Float.valueOf(value);
			}
			catch (NumberFormatException e)
			{
				// non-numeric text is not stored
				return persisted;
			}
			try
			{
				persisted = persistFloat(f);
			}
			catch (Throwable t)
			{
				Log.d(TAG, t.getMessage() + ": " + getKey(), t);
				// persisted stays false even when this fallback write succeeds.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putFloat(getKey(), f);
				edit.commit();
			}
		}

		return persisted;
	}
}
