/*
 * Stand-in for the Cast Companion Library's DataCastConsumerImpl, which no package registry
 * serves: the cast events a consumer can hear, each doing nothing until it is overridden.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

public class DataCastConsumerImpl {

    public void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus,
            String sessionId, boolean wasLaunched) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }

    public void onApplicationStopFailed(int errorCode) {
    }

    public void onApplicationConnectionFailed(int errorCode) {
    }

    public void onApplicationStatusChanged(String appStatus) {
    }

    public void onVolumeChanged(double value, boolean isMute) {
    }

    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    public void onMessageSendFailed(Status status) {
    }

    public void onRemoved(CastDevice castDevice, String namespace) {
    }
}
