// Stand-in for a measurement SDK internal (the script's op codes), written from its callers.
package com.google.android.gms.internal.measurement;

public enum D_2 {
    ADD, SUBTRACT, MULTIPLY, DIVIDE, EQUALS, LESS_THAN, AND, OR, NOT, IF, VAR, GET, ASSIGN;

    /** The op code; a call names its op by this number in decimal. */
    public final int n = ordinal();
}
