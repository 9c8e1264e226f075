package metrics;

import java.util.List;

/** The dropped-event records of one log source. */
public final class LogEventGroup {
    public final String source;
    public final List<LogEventRecord> records;

    public LogEventGroup(String source, List<LogEventRecord> records) {
        this.source = source;
        this.records = records;
    }
}
