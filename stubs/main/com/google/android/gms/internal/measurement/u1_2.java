// Stand-in for a measurement SDK internal (the Gservices flag cache), written from its callers.
package com.google.android.gms.internal.measurement;

import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class u1_2 {
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    /** Set by s1_2 when the provider's values change: the caches are stale. */
    public static final AtomicBoolean d = new AtomicBoolean();
    public static HashMap<String, String> e;
    public static final HashMap<String, Boolean> f = new HashMap<>();
    public static final HashMap<String, Integer> g = new HashMap<>();
    public static final HashMap<String, Long> h = new HashMap<>();
    public static final HashMap<String, Float> i = new HashMap<>();
    /** Version of the caches, replaced whenever they are reset. */
    public static Object j;

    /** Caches a queried value unless the caches were reset since version was read. */
    public static void a(Object version, String key, String value) {
        synchronized (u1_2.class) {
            if (version == j) {
                e.put(key, value);
            }
        }
    }
}
