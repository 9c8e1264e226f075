// Stand-in for a measurement SDK internal (a script command handler), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Arrays;

import script.Scope;

public abstract class w_2 {
    /** The ops this handler evaluates. */
    public final ArrayList<D_2> a;

    protected w_2(D_2... ops) {
        this.a = new ArrayList<>(Arrays.asList(ops));
    }

    /** Evaluates the op named by its code on the call's arguments in scope. */
    public abstract p_2 a(String name, Scope scope, ArrayList args);

    protected static D_2 op(String name) {
        return D_2.values()[Integer.parseInt(name)];
    }

    protected static Object arg(ArrayList args, int index) {
        return ((p_2) args.get(index)).value;
    }
}
