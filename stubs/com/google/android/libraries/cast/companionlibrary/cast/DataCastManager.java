/*
 * Stand-in for the Cast Companion Library's DataCastManager, which no package registry serves.
 * It is not the library: it stands in for one Cast receiver device that runs the app's receiver.
 * Choosing the cast button connects to it; a message sent on a registered namespace is taken by
 * the receiver and written to the log (tag CastReceiver), where a run reads what it received.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataCastManager {

    private static final String RECEIVER_TAG = "CastReceiver";

    private static DataCastManager sInstance;

    private final String applicationId;
    private final Set<String> namespaces;
    private final List<DataCastConsumerImpl> consumers = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    private DataCastManager(String applicationId, String... namespaces) {
        this.applicationId = applicationId;
        this.namespaces = new HashSet<>(Arrays.asList(namespaces));
    }

    /**
     * Made once at each start of the application; the receiver is not connected yet.
     */
    public static synchronized DataCastManager initialize(Context context, String applicationId,
            String... namespaces) {
        sInstance = new DataCastManager(applicationId, namespaces);
        return sInstance;
    }

    public static synchronized DataCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DataCastManager is not initialized");
        }
        return sInstance;
    }

    public void addDataCastConsumer(DataCastConsumerImpl consumer) {
        consumers.add(consumer);
    }

    /**
     * Makes the menu's item the cast button: choosing it connects to the receiver.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                connect();
                return true;
            }
        });
        return item;
    }

    private void connect() {
        if (!connected) {
            connected = true;
            String sessionId = UUID.randomUUID().toString();
            Log.i(RECEIVER_TAG, "application " + applicationId + " launched, session " + sessionId);
            for (DataCastConsumerImpl consumer : consumers) {
                consumer.onApplicationConnected(null, "", sessionId, true);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendDataMessage(String message, String namespace) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Not connected to a receiver");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("Message is empty");
        }
        if (!namespaces.contains(namespace)) {
            throw new IllegalArgumentException("Namespace not registered: " + namespace);
        }
        Log.i(RECEIVER_TAG, "received on " + namespace + ": " + message);
    }
}
