// Stand-in for a measurement SDK internal (the handler for unknown calls), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

import script.Scope;

public final class C_2 extends w_2 {
    @Override
    public p_2 a(String name, Scope scope, ArrayList args) {
        throw new IllegalArgumentException("Unknown function: " + name);
    }
}
