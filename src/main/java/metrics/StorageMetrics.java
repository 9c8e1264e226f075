/*
 * Wraps the database size that a client-metrics batch reports.
 */
package metrics;

public final class StorageMetrics {
    public final DatabaseSize databaseSize;

    public StorageMetrics(DatabaseSize databaseSize) {
        this.databaseSize = databaseSize;
    }
}
