/*
 * Computes a value once from a function and the first argument it receives, then returns that
 * cached value and ignores later arguments; a volatile field with double-checked locking limits
 * initialization to one run across threads.
 */
package app.billing;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class Lazy<T, A> {
    public Function1<? super A, ? extends T> initializer;
    public volatile T value;

    public Lazy(Function1<? super A, ? extends T> function) {
        this.initializer = function;
    }

    public final T get(A argument) {
        T current = this.value;
        if (current != null) {
            return current;
        }
        T result;
        synchronized (this) {
            result = this.value;
            if (result == null) {
                Function1<? super A, ? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke(argument);
                this.value = result;
                // If the initializer returned null, value stays null and the initializer is gone,
                // so the next get fails in checkNotNull.
                this.initializer = null;
            }
        }
        return result;
    }
}
