/*
 * Stand-in for the Google Analytics client's hit builders (see GoogleAnalytics): build() gives
 * the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> fields = new HashMap<>();

        HitBuilder(String hitType) {
            fields.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            fields.put(key, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    /**
     * In the public Analytics library ExceptionBuilder is public, made with no arguments and
     * filled by setDescription and setFatal. This stub takes both through a package-private
     * constructor.
     */
    static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        ExceptionBuilder(String description, boolean fatal) {
            super("exception");
            set("&exd", description);
            set("&exf", fatal ? "1" : "0");
        }
    }
}
