// Stand-in for a measurement SDK internal (the script's variable ops), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

import script.Scope;

public final class y_2 extends w_2 {
    /** Group 0 defines a name in the scope, 1 reads it, 2 assigns it where it is defined. */
    public y_2(int group) {
        super(new D_2[] {D_2.VAR, D_2.GET, D_2.ASSIGN}[group]);
    }

    @Override
    public p_2 a(String name, Scope scope, ArrayList args) {
        String variable = (String) arg(args, 0);
        switch (op(name)) {
            case GET: return scope.get(variable);
            case VAR: scope.define(variable, (p_2) args.get(1)); break;
            default: scope.assign(variable, (p_2) args.get(1));
        }
        return (p_2) args.get(1);
    }
}
