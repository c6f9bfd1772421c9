/*
 * Lets a preference screen hold a file picked in another app. onCreate loads the subclass's XML
 * from getRessource(), finds the PreferenceScreen under getPreferenceKey() and shows the stored
 * value as its summary. A click starts an ACTION_GET_CONTENT chooser. onActivityResult stores the
 * picked location in the default shared preferences under that same key and updates the summary.
 * onSharedPreferenceChanged keeps the summary in step when the key changes elsewhere. Errors
 * appear as ErrorMessage dialogs posted to the UI thread.
 */
package com.jalrinor.gui.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.jalrinor.gui.actions.ErrorMessage;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AbstractFileChooserFragment extends BasePreferenceFragment
{
	private static final String TAG = "FileChooserFragment";

	/**
	 * Request code for the chooser; onActivityResult acts only on results that carry this code.
	 */
	protected static final int PICKFILE_RESULT_CODE = 1;

	/**
	 * Set in onCreate and read by every later callback, so those callbacks rely on onCreate having
	 * run first.
	 */
	private PreferenceScreen filePref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.i("args", "Arguments: "+ getArguments());
		
		// Load the preferences from an XML resource
		addPreferencesFromResource(getRessource());

		// The preference under this key in the XML must be a PreferenceScreen for the cast. If the
		// key is absent, findPreference gives null and the next line throws.
		filePref = (PreferenceScreen) findPreference(getPreferenceKey());
		filePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Log.d(TAG,
						"SettingsActivity.InvoiceFragment.onCreate(...).new OnPreferenceClickListener() {...}.onCreate()");
				showFileChooser();
				// Returning true marks the click as handled.
				return true;
			}
		});

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default text shows only while nothing is stored under the key.
        String filePath = preferences.getString(getPreferenceKey(), "Bitte PDF-Datei ausw\u00fchlen");
        filePref.setSummary(filePath);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored.
		switch (requestCode) {
		case PICKFILE_RESULT_CODE:
			// A cancelled pick is ignored without a message.
			if (resultCode == Activity.RESULT_OK) {
				if(data == null || data.getData() == null) {
					showErrorMessage("Fehler beim Laden der Datei");
					break;
				}
				// A file Uri is kept as its path; any other Uri, such as a content Uri, is kept whole
				// so that it can still be opened.
				String filePath = "file".equals(data.getData().getScheme()) ? data.getData().getPath() : data.getDataString();
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString(getPreferenceKey(), filePath);
				filePref.setSummary(filePath);
				// commit writes synchronously, so the stored path is in place before this method
				// returns.
				edit.commit();
			}
		}
	}
	
	protected void showFileChooser() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		    intent.setType("file/*");
		    // Throws ActivityNotFoundException when no installed app handles this intent and type;
		    // the catch below turns that into a dialog.
		    startActivityForResult(intent, PICKFILE_RESULT_CODE);

		} catch (ActivityNotFoundException e) {
			showErrorMessage("Bitte installieren Sie einen Dateibrowser");
		} 		
	}
	
	/**
	 * Posts to the UI thread so it can be called from any thread. getActivity() must be non-null,
	 * meaning the fragment is attached, both here and when the runnable runs.
	 */
	public void showErrorMessage(final String message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ErrorMessage dialog = new ErrorMessage(getActivity(), message);
				dialog.show(getActivity());
			}
		});
	}
	
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)  
    {
        // Let's do something when a preference value changes
        if(key.equals(getPreferenceKey())) 
        {
            // Shows "Fehler" if the key was removed from preferences.
            filePref.setSummary(sharedPreferences.getString(key, "Fehler"));
        }
        else
        {
        	// Changes to other keys are left to the base class.
        	super.onSharedPreferenceChanged(sharedPreferences, key);
        }
        
    }
	
	/**
	 * Resource id of the preferences XML that onCreate loads.
	 */
	protected abstract int getRessource();

	/**
	 * One key names both the clickable preference and the shared-preferences entry that holds the
	 * chosen file.
	 */
	protected abstract String getPreferenceKey();
}
