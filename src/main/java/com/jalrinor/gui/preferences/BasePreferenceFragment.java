/*
 * Keeps preference summaries showing their stored values; the listener is only registered between
 * resume and pause, so only changes made while the screen is in front update a summary.
 */
package com.jalrinor.gui.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * Listens to preference changes while it is resumed, and shows a changed preference's value as
 * its summary.
 */
public class BasePreferenceFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public void onResume()
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		Preference preference = findPreference(key);
		// The raw stored object is read, so a value of any type shows as its toString(); a removed
		// key gives null and leaves the summary as it was.
		Object value = sharedPreferences.getAll().get(key);
		if (preference != null && value != null)
		{
			preference.setSummary(value.toString());
		}
	}
}
