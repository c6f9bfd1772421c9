/*
 * Receives cast session and message callbacks and only writes each one to the debug log, changing
 * no state and sending nothing back. Every override here ends after a single LogHelper.d call, so
 * registering this consumer adds tracing without changing how the connection behaves.
 */
package com.gardabex.cast.browser.cast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl;
import com.jalrinor.basic.utils.LogHelper;

/**
 * Overrides only the callbacks it traces; any callback not listed keeps the behaviour of
 * DataCastConsumerImpl.
 */
public class CastBrowserDataCastConsumer extends DataCastConsumerImpl
{

    private static final String TAG = LogHelper.makeLogTag(CastBrowserDataCastConsumer.class);

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, String sessionId, boolean wasLaunched)
    {
        LogHelper.d(TAG, "onApplicationConnected");
    }

    @Override
    public void onApplicationDisconnected(int errorCode)
    {
        // The underscore joins name and code, so error code 7 is logged as
        // onApplicationDisconnected_7.
        LogHelper.d(TAG, "onApplicationDisconnected_" + errorCode);
    }

    @Override
    public void onApplicationStopFailed(int errorCode)
    {
        LogHelper.d(TAG, "onApplicationStopFailed:" + errorCode);
    }

    @Override
    public void onApplicationConnectionFailed(int errorCode)
    {
        LogHelper.d(TAG, "onApplicationConnectionFailed:" + errorCode);
    }

    @Override
    public void onApplicationStatusChanged(String appStatus)
    {
        // No separator is added, so a status of idle is logged as onApplicationStatusChangedidle.
        LogHelper.d(TAG, "onApplicationStatusChanged" + appStatus);
    }

    @Override
    public void onVolumeChanged(double value, boolean isMute)
    {
        LogHelper.d(TAG, "onVolumeChanged");
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message)
    {
        // The whole message body is logged with its namespace, so large payloads appear in full in
        // the log.
        LogHelper.d(TAG, "onMessageReceived:" + namespace + ":" + message);
    }

    @Override
    public void onMessageSendFailed(Status status)
    {
        LogHelper.d(TAG, "onMessageSendFailed:" + status);
    }

    @Override
    public void onRemoved(CastDevice castDevice, String namespace)
    {
        LogHelper.d(TAG, "onRemoved");
    }

}
