/*
 * Drives one Cast session as a chain of callbacks. connect builds a GoogleApiClient for the device
 * and connects it, and onConnected then launches the default media receiver. A successful launch
 * sets mApplicationStarted and calls attach. A failed connection, a failed launch and the receiver
 * application going away all end in teardown, which reads mApiClient and mApplicationStarted to
 * decide what to stop and then resets them.
 */
package com.jalrinor.cast.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

/**
 * A Cast session with one device: connecting to it, launching the receiver application, and
 * attaching the subclass's channels once the application runs. The session ends in teardown(),
 * which detaches them.
 */
public abstract class CastAdapter implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "CastAdapter";

    /**
     * Serves as the client's context and as the window the error dialogs appear in.
     */
    protected final Activity mHostActivity;

    protected GoogleApiClient mApiClient;

    /**
     * True only between a successful launch and the next teardown, and teardown stops the receiver
     * only while it is set.
     */
    protected boolean mApplicationStarted;

    /**
     * Last known playing state, kept by the subclass from the player's updates.
     */
    protected boolean isPlaying;

    public CastAdapter(Activity hostActivity) {
        mHostActivity = hostActivity;
    }

    /**
     * Starts a session with the device: a session that runs is ended first.
     */
    public void connect(CastDevice device) {
        // teardown calls detach here even on a first connect, when attach has never run.
        teardown();
        Cast.CastOptions options = Cast.CastOptions.builder(device, new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                Log.d(TAG, "onApplicationDisconnected: " + statusCode);
                // Reached when the receiver application goes away, and it clears the session the
                // same way as any other failure.
                teardown();
            }
        }).build();
        mApiClient = new GoogleApiClient.Builder(mHostActivity)
                .addApi(Cast.API, options)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The call returns at once, and the outcome arrives in onConnected or onConnectionFailed,
        // both registered just above.
        mApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // false is relaunchIfRunning, so a receiver application that already runs is joined rather
        // than restarted.
        Cast.CastApi.launchApplication(mApiClient,
                CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, false)
                .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
                    @Override
                    public void onResult(Cast.ApplicationConnectionResult result) {
                        if (result.getStatus().isSuccess()) {
                            mApplicationStarted = true;
                            attach();
                        } else {
                            Log.w(TAG, "Application could not launch: " + result.getStatus());
                            teardown();
                        }
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged, and nothing is torn down here.
        Log.d(TAG, "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.w(TAG, "onConnectionFailed: " + result);
        // showErrorDialog posts to the UI thread, so it works from this callback.
        showErrorDialog(result.toString());
        teardown();
    }

    protected abstract void attach();

    protected abstract void detach();

    /**
     * Stops the receiver application if it runs, detaches and ends the connection.
     */
    protected void teardown() {
        // detach runs before the client is stopped and disconnected, while mApiClient is still
        // set.
        detach();
        if (mApiClient != null) {
            // stopApplication needs a connected client, and a launch that never succeeded leaves
            // nothing to stop.
            if (mApplicationStarted && mApiClient.isConnected()) {
                Cast.CastApi.stopApplication(mApiClient);
            }
            if (mApiClient.isConnected() || mApiClient.isConnecting()) {
                mApiClient.disconnect();
            }
            // Nulling the client makes any later teardown skip this block, so teardown can run
            // more than once.
            mApiClient = null;
        }
        mApplicationStarted = false;
        isPlaying = false;
    }

    /**
     * Can be called from any thread, because the dialog is built on the host activity's UI thread.
     */
    protected void showErrorDialog(final String message) {
        mHostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mHostActivity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
