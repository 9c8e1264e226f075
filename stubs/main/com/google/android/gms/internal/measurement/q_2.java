// Stand-in for a measurement SDK internal (a script call: name and arguments), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public final class q_2 extends p_2 {
    public final String n;
    public final ArrayList<p_2> o;

    public q_2(String name, ArrayList<p_2> args) {
        super(null);
        this.n = name;
        this.o = args;
    }
}
