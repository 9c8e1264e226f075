// Stand-in for a measurement SDK internal (a script value), written from its callers.
package com.google.android.gms.internal.measurement;

public class p_2 {
    public final Object value;

    public p_2(Object value) {
        this.value = value;
    }
}
