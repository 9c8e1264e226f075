// Stand-in for a measurement SDK internal (the script's number ops), written from its callers.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Objects;

import script.Scope;

/**
 * Evaluates number ops by decimal op code: EQUALS uses Objects.equals, the others compute in
 * double.
 */
public final class v_2 extends w_2 {
    /** Group 0 is arithmetic, group 1 comparison. */
    public v_2(int group) {
        super(group == 0 ? new D_2[] {D_2.ADD, D_2.SUBTRACT, D_2.MULTIPLY, D_2.DIVIDE}
                : new D_2[] {D_2.EQUALS, D_2.LESS_THAN});
    }

    @Override
    public p_2 a(String name, Scope scope, ArrayList args) {
        D_2 op = op(name);
        if (op == D_2.EQUALS) {
            return new p_2(Objects.equals(arg(args, 0), arg(args, 1)));
        }
        double x = ((Number) arg(args, 0)).doubleValue();
        double y = ((Number) arg(args, 1)).doubleValue();
        switch (op) {
            case ADD: return new p_2(x + y);
            case SUBTRACT: return new p_2(x - y);
            case MULTIPLY: return new p_2(x * y);
            case DIVIDE: return new p_2(x / y);
            default: return new p_2(x < y);
        }
    }
}
