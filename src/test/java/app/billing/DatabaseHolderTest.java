/*
 * Checks lazy, once-only construction: the process-wide DatabaseHolder comes back as the same
 * object with its store set, and a Lazy value shared by eight threads is built by a single run of
 * its initialiser. In both cases the initializer field is empty once the value exists.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHolderTest {
    /**
     * Two gets with the same context must return one holder.
     */
    @Test
    public void oneHolderWithOneHttpClientPerProcess() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHolder holder = DatabaseHolder.instance.get(context);
        assertNotNull(holder.store);
        assertSame(holder, DatabaseHolder.instance.get(context));
        // Once built, the instance keeps no initializer.
        assertNull(DatabaseHolder.instance.initializer);
    }

    @Test
    public void concurrentCallersShareOneInitialisation() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch start = new CountDownLatch(1);
        // The initialiser counts its runs and sleeps 50 ms so that other threads call get while it
        // is still running; it returns the argument followed by the run number, so a second run
        // would yield "v2" instead of "v1".
        Lazy<String, String> lazy = new Lazy<>(argument -> {
            int run = runs.incrementAndGet();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return argument + run;
        });
        List<Thread> threads = new ArrayList<>();
        List<String> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Thread thread = new Thread(() -> {
                try {
                    // Each thread waits here until countDown below, so all eight call get at
                    // nearly the same moment.
                    start.await();
                } catch (InterruptedException e) {
                    return;
                }
                String value = lazy.get("v");
                // The list is a plain ArrayList shared by the threads, so each add holds its lock.
                synchronized (results) {
                    results.add(value);
                }
            });
            threads.add(thread);
            thread.start();
        }
        start.countDown();
        // Joining every thread before the asserts makes sure all results are in.
        for (Thread thread : threads) thread.join();
        // One run only, and every caller received that run's value "v1".
        assertEquals(1, runs.get());
        for (String value : results) assertEquals("v1", value);
        assertNull(lazy.initializer);
    }
}
