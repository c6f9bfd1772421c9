/*
 * Broadcast receiver that reacts to any delivered intent by showing a short onReceive toast and
 * logging the same text; the intent's contents are not read.
 */
package com.jalrinor.gui.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jalrinor.basic.utils.Logger;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.makeLogTag(AlarmReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "onReceive", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onReceive");
    }
}
