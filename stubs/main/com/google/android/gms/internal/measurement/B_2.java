// Stand-in for a measurement SDK internal (binds a value into a scope), written from its callers.
package com.google.android.gms.internal.measurement;

import script.Scope;

public interface B_2 {
    Scope a(p_2 value);
}
