// Stand-in for a measurement SDK internal (a flag loader on a Context), written from its callers.
package com.google.android.gms.internal.measurement;

import android.content.Context;

public final class D1_2 {
    public final Context a;

    public D1_2(Context context) {
        this.a = context;
    }
}
