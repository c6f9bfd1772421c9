/*
 * Stand-in for the Google Analytics client: the only served version (8.4.0) needs a Play services
 * basement that cannot stand beside the one play-services-cast needs, and Google's servers can't
 * be reached. Trackers are made from the app's configuration resource; their hits are logged
 * (tag GAv4), not sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /**
     * Reads the tracking id (string ga_trackingId) from the xml configuration resource.
     */
    public Tracker newTracker(int configResId) {
        Map<String, String> params = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    params.put("&tid", parser.nextText());
                }
            }
        } catch (Exception e) {
            Log.e(Tracker.TAG, "Configuration not read", e);
        }
        return new Tracker(params);
    }
}
