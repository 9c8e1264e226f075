package app.billing;

import E2.l_2;

import F2.g_2;
import F2.h_2;

public class Lazy<T, A> {
    public g_2 initializer;
    public volatile T value;

    public Lazy(l_2<? super A, ? extends T> function) {
        this.initializer = (g_2) function;
    }

    /**
     * The volatile read lets the fast path skip the lock. The check repeats under the lock so
     * concurrent callers share one result.
     */
    public final T get(A argument) {
        T current = this.value;
        if (current != null) {
            return current;
        }
        T result;
        synchronized (this) {
            result = this.value;
            if (result == null) {
                g_2 initializer = this.initializer;
                h_2.b(initializer);
                result = (T) ((l_2) initializer).e(argument);
                this.value = result;
                // The initializer is released once used, so whatever it captured can be collected.
                this.initializer = null;
            }
        }
        return result;
    }
}
