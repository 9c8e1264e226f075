// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics), written from the app's callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** An event hit ("&t" = "event") with the fields set on it. */
    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder set(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    /** A screen view hit; the screen name comes from the tracker's "&cd". */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new HashMap<>();
            map.put("&t", "screenview");
            return map;
        }
    }
}
