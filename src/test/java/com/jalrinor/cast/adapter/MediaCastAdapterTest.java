/*
 * Drives the cast adapter when Play services cannot serve it. The first test connects a device
 * built by reflection, waits for the failure answer, and expects an alert dialog with the
 * adapter's client and started flag cleared. The second test calls every player control with no
 * player present.
 */
package com.jalrinor.cast.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediaCastAdapterTest
{
    /**
     * A device as a media route hands it over.
     */
    private static CastDevice device() throws Exception
    {
        // The parameter types must match a declared constructor exactly, or getDeclaredConstructor
        // throws NoSuchMethodException.
        Constructor<CastDevice> constructor = CastDevice.class.getDeclaredConstructor(String.class, String.class, String.class,
                String.class, String.class, int.class, java.util.List.class, int.class, int.class, String.class, String.class,
                int.class, String.class, byte[].class, String.class);
        // The constructor is not public, so access is opened before it is called.
        constructor.setAccessible(true);
        return constructor.newInstance("device-1", "127.0.0.1", "Living room", "Chromecast", "1.0", 8009,
                Collections.emptyList(), 5, -1, null, null, 0, null, null, null);
    }

    @Test
    public void sessionWithoutPlayServicesIsReportedAndTornDown() throws Exception
    {
        Activity host = Robolectric.setupActivity(Activity.class);
        MediaCastAdapter adapter = new MediaCastAdapter(host);

        // The loop below runs at most 100 rounds of a 20 ms real sleep plus 100 ms of main-looper
        // time. That is about 2 s of real time. It stops early once mApiClient has become null.
        adapter.connect(device());
        // Play services answers on its own thread: wait for its answer
        for (int wait = 0; wait < 100 && adapter.mApiClient != null; wait++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The failure is reported in the most recent alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(adapter.mApiClient);
        assertFalse(adapter.mApplicationStarted);
        assertFalse(adapter.isPlaying());
    }

    @Test
    public void playerControlsDoNothingWithoutAPlayer()
    {
        MediaCastAdapter adapter = new MediaCastAdapter(Robolectric.setupActivity(Activity.class));

        // With no remote player, each control must return without throwing, and none of them
        // creates a player.
        adapter.play();
        adapter.pause();
        adapter.stop();
        adapter.detach();

        assertNull(adapter.mRemoteMediaPlayer);
        assertFalse(adapter.isPlaying());
    }
}
