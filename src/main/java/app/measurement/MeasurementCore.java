/*
 * Holds the per-app measurement state, keyed by app id, along with the one current screen. It owns
 * a single-thread executor that runs every submitted task in order. The service posts changes and
 * waits for answers through Worker.submit, and code that must run on the worker calls
 * checkOnWorker first. The service writes apps directly from the calling thread, and apps is a
 * ConcurrentHashMap. The other maps are plain HashMaps with no locking of their own.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/** What the service keeps per app, and the one worker thread that alone reads and writes it (apps aside). */
public final class MeasurementCore {
    public final Map<String, AppInfoParcel> apps = new ConcurrentHashMap<>();
    public final HashMap<String, ArrayList<EventParcel>> events = new HashMap<>();
    /**
     * Each inner LinkedHashMap keeps its entries in insertion order, so listings come back in the
     * order the entries were first added.
     */
    public final HashMap<String, LinkedHashMap<String, UserProperty>> properties = new HashMap<>();
    public final HashMap<String, LinkedHashMap<String, PropertyRecord>> records = new HashMap<>();
    public final HashMap<String, String> instanceIds = new HashMap<>();
    /** Who set the current screen, and the screen. */
    public String screenKey;
    public ScreenInfo screenInfo;
    private final Worker worker = new Worker();
    private final MeasurementLog log = new MeasurementLog();

    public Worker worker() {
        return worker;
    }

    public MeasurementLog logger() {
        return log;
    }

    public static final class Worker {
        /**
         * The field is volatile, so checkOnWorker on any thread sees the thread that the factory
         * stored.
         */
        private volatile Thread thread;
        /**
         * The factory stores the thread it creates so checkOnWorker can compare against it. The
         * thread is a daemon, so it does not keep the process's JVM alive.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            thread = new Thread(task, "measurement-worker");
            thread.setDaemon(true);
            return thread;
        });

        /** Runs task on the worker, after everything submitted before it. */
        public <T> FutureTask<T> submit(Callable<T> task) {
            // Wrapping the task in a FutureTask lets callers block on get(). It also holds any
            // exception the task throws inside the future instead of letting it reach the worker
            // thread.
            FutureTask<T> future = new FutureTask<>(task);
            executor.execute(future);
            return future;
        }

        public void checkOnWorker() {
            // Before the first task runs, thread is still null, so every caller fails this check.
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Call expected from the measurement worker thread");
            }
        }
    }
}
