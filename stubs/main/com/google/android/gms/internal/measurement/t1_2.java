// Stand-in for a measurement SDK internal (its argument checks), written from its callers.
package com.google.android.gms.internal.measurement;

public final class t1_2 {
    public static void c(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
