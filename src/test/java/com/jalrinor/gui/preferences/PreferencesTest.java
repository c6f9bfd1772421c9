/*
 * Tests the file-chooser preference fragment and FloatEditTextPreference by adding a test subclass
 * to a plain Activity. The subclass builds its preference screen in code: one entry under the file
 * key and a "ratio" float preference. Each test calls onActivityResult, showFileChooser or setText
 * directly, then reads the default SharedPreferences, a summary or the message of the latest alert
 * dialog.
 */
package com.jalrinor.gui.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
    /**
     * A user's file chooser; its screen is built here, as its preferences XML would build it.
     */
    public static class InvoiceFileFragment extends AbstractFileChooserFragment
    {
        /**
         * Set when the screen is built, so tests can reach the float preference directly.
         */
        FloatEditTextPreference ratio;

        /**
         * The resource id is ignored. The file entry's key must equal getPreferenceKey, because
         * the fragment stores the path under that key and the test finds the entry by it to read
         * its summary.
         */
        @Override
        public void addPreferencesFromResource(int preferencesResId)
        {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            PreferenceScreen file = getPreferenceManager().createPreferenceScreen(getActivity());
            file.setKey(getPreferenceKey());
            screen.addPreference(file);
            ratio = new FloatEditTextPreference(getActivity());
            ratio.setKey("ratio");
            screen.addPreference(ratio);
            setPreferenceScreen(screen);
        }

        @Override
        protected int getRessource()
        {
            return 0;
        }

        @Override
        protected String getPreferenceKey()
        {
            return "invoice_file";
        }
    }

    private static InvoiceFileFragment start(Activity activity)
    {
        InvoiceFileFragment fragment = new InvoiceFileFragment();
        // commitNow creates the fragment and builds its screen before start returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String latestDialogMessage()
    {
        // Runs queued work first, so a dialog shown from posted code exists. If the dialog has no
        // message, String.valueOf gives "null".
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void pickedFileIsStoredAndShown()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InvoiceFileFragment fragment = start(activity);

        // For a file: URI only the path, "/sdcard/invoice.pdf", is stored, and it also becomes the
        // entry's summary.
        fragment.onActivityResult(AbstractFileChooserFragment.PICKFILE_RESULT_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/invoice.pdf")));

        assertEquals("/sdcard/invoice.pdf", PreferenceManager.getDefaultSharedPreferences(activity).getString("invoice_file", null));
        assertEquals("/sdcard/invoice.pdf", fragment.findPreference("invoice_file").getSummary());
        String picked = "content://com.android.providers.downloads.documents/document/7";
        // A content: URI has no file path, so the whole URI string is stored.
        fragment.onActivityResult(AbstractFileChooserFragment.PICKFILE_RESULT_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picked)));
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(activity).getString("invoice_file", null));
    }

    @Test
    public void noFileOrNoFileBrowserShowsItsMessage()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InvoiceFileFragment fragment = start(activity);

        // An OK result whose intent carries no data makes the fragment show its load error dialog.
        fragment.onActivityResult(AbstractFileChooserFragment.PICKFILE_RESULT_CODE, Activity.RESULT_OK, new Intent());
        assertEquals("Fehler beim Laden der Datei", latestDialogMessage());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches, so showFileChooser finds no file browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        fragment.showFileChooser();
        assertEquals("Bitte installieren Sie einen Dateibrowser", latestDialogMessage());
    }

    @Test
    public void floatPreferenceStoresAFloat()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InvoiceFileFragment fragment = start(activity);

        // text that is no number is not stored
        fragment.ratio.setText("one");
        // "one" was rejected, so "1.5" is the first value stored, and it is stored as a float.
        fragment.ratio.setText("1.5");

        // A delta of 0 is enough because 1.5 is exact in binary floating point.
        assertEquals(1.5f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("ratio", 0f), 0f);
        assertEquals("1.5", fragment.ratio.getText());
        // the changed preference shows its value
        assertEquals("1.5", fragment.ratio.getSummary());
    }
}
