/*
 * Checks that DoubleCheck.of wraps a Provider so that its value is computed once and then cached,
 * even when that value is null. It also checks that wrapping an existing DoubleCheck returns it
 * unchanged, and that a provider which calls itself while computing fails.
 */
package di.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import org.junit.Test;

public class DoubleCheckTest {
    @Test
    public void computesTheValueOnceAndCachesIt() {
        AtomicInteger calls = new AtomicInteger();
        Provider provider = DoubleCheck.of(() -> new Object[]{calls.incrementAndGet()});
        Object first = provider.get();
        assertSame(first, provider.get());
        // The supplier runs once; a second get returns the same cached object.
        assertEquals(1, calls.get());
    }

    @Test
    public void cachesNullKeepsAWrappedDoubleCheckAndCatchesRecursion() {
        AtomicInteger calls = new AtomicInteger();
        // The condition is always true, so the supplier returns null; the null is cached and never
        // computed a second time.
        Provider nulls = DoubleCheck.of(() -> calls.incrementAndGet() > 0 ? null : "");
        assertNull(nulls.get());
        assertNull(nulls.get());
        assertEquals(1, calls.get());
        assertSame(nulls, DoubleCheck.of(nulls));
        AtomicInteger depth = new AtomicInteger();
        Provider[] self = new Provider[1];
        // The outer get calls itself while still computing; the inner call returns "inner", and
        // the outer call then produces a different object, which is expected to end in an
        // IllegalStateException.
        self[0] = DoubleCheck.of(() -> depth.incrementAndGet() == 1 ? new Object[]{self[0].get()} : "inner");
        assertThrows(IllegalStateException.class, self[0]::get);
    }
}
