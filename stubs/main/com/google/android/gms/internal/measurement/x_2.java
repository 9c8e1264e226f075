// Stand-in for a measurement SDK internal (the script's logic ops), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

import script.Scope;

public final class x_2 extends w_2 {
    /** Group 0 is AND, OR and NOT; group 1 is IF (condition, then, else). */
    public x_2(int group) {
        super(group == 0 ? new D_2[] {D_2.AND, D_2.OR, D_2.NOT} : new D_2[] {D_2.IF});
    }

    @Override
    public p_2 a(String name, Scope scope, ArrayList args) {
        boolean first = (Boolean) arg(args, 0);
        switch (op(name)) {
            case AND: return new p_2(first && (Boolean) arg(args, 1));
            case OR: return new p_2(first || (Boolean) arg(args, 1));
            case NOT: return new p_2(!first);
            default: return (p_2) args.get(first ? 1 : 2);
        }
    }
}
