// Stand-in for an internal Play Billing proto message, written from its callers (PayloadEvent): only the members they call.
package com.google.android.gms.internal.play_billing;

public final class O3 {
}
