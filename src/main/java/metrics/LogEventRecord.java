package metrics;

/** A count of events dropped for one reason. */
public final class LogEventRecord {
    public final long count;
    public final DropReason reason;

    public LogEventRecord(long count, DropReason reason) {
        this.count = count;
        this.reason = reason;
    }

    /** In code order: REASON_UNKNOWN is 0, SERVER_ERROR is 6. */
    public enum DropReason {
        REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
    }
}
