// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics), written from the app's callers.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps its hits in {@link #sent}; nothing leaves the device. */
public class Tracker {
    private final Map<String, String> values = new HashMap<>();
    public final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    /** The value goes with every later hit. */
    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    /** Keeps the hit with the set values; the hit's own values win. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(values);
        merged.putAll(hit);
        sent.add(merged);
    }
}
