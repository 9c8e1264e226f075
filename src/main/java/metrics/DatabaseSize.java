/*
 * The event database's used and maximum size, both in bytes.
 */
package metrics;

public final class DatabaseSize {
    public final long usedBytes;
    public final long maxBytes;

    public DatabaseSize(long usedBytes, long maxBytes) {
        this.usedBytes = usedBytes;
        this.maxBytes = maxBytes;
    }
}
