package store;

/** The store's wall clock and its storage limit. */
public final class Clock {
    public static final Clock instance = new Clock();
    public final long maxStorageBytes = 10L * 1024 * 1024;

    public long now() {
        return System.currentTimeMillis();
    }
}
