// Stand-in for Google Analytics' HitBuilders (play-services-analytics): that library is not served here; the builders make the hit maps a Tracker logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the hits the app sends: events and screen views.
 */
public class HitBuilders {

    /**
     * An event hit: a category, an action and a label.
     */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
            params.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    /**
     * A screen view hit; the screen is the one last set on the tracker.
     */
    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("t", "screenview");
            return params;
        }
    }
}
