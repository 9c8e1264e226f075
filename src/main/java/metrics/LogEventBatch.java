/*
 * One client-metrics report: the time window, the dropped-event groups per source, the storage use
 * and the source id. The builder holds these parts while they are gathered, and the batch
 * constructor takes them as given.
 */
package metrics;

import java.util.ArrayList;
import java.util.List;

/** Client metrics: time window, dropped events by source, storage use and source id. */
public final class LogEventBatch {
    public final GlobalLogState globalState;
    public final List<LogEventGroup> groups;
    public final StorageMetrics storageMetrics;
    public final String sourceId;

    public LogEventBatch(GlobalLogState globalState, List<LogEventGroup> groups, StorageMetrics storageMetrics, String sourceId) {
        this.globalState = globalState;
        this.groups = groups;
        this.storageMetrics = storageMetrics;
        this.sourceId = sourceId;
    }

    public static final class LogEventBatchBuilder {
        /**
         * The list is final and starts empty, so groups are added to it rather than replaced.
         */
        public final List<LogEventGroup> groups = new ArrayList<>();
        public GlobalLogState globalState;
        public StorageMetrics storageMetrics;
        public String sourceId;
    }
}
