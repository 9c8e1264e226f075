// Stand-in for a measurement SDK internal (the Gservices change observer), written from its callers.
package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;
import android.os.Handler;

public final class s1_2 extends ContentObserver {
    public s1_2(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        u1_2.d.set(true);
    }
}
