/*
 * Writes rows straight into log_event_dropped through the store's own database, then checks how
 * loadClientMetrics builds its batch: one group per source, reason codes turned into DropReason
 * values with repeated codes summed, a metrics window from the stored upload time to now, the
 * database size against its limit, and the source id.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import metrics.LogEventBatch;
import metrics.LogEventGroup;
import metrics.LogEventRecord;
import metrics.LogEventRecord.DropReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import store.Clock;
import store.Query;

@RunWith(RobolectricTestRunner.class)
public class EventsLoaderTest {
    /**
     * The supplier given last is where the batch's sourceId comes from, so the test expects
     * "source-7".
     */
    private final Query query = new Query(RuntimeEnvironment.getApplication(), Clock.instance, () -> "source-7");

    private void drop(String source, int reason, long count) {
        // Values in column order: source, reason code, dropped count.
        query.getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{source, reason, count});
    }

    private static void assertRecord(LogEventRecord record, long count, DropReason reason) {
        assertEquals(count, record.count);
        assertEquals(reason, record.reason);
    }

    @Test
    public void loadsClientMetricsFromTheStore() {
        SQLiteDatabase db = query.getDatabase();
        // The stored last upload time becomes the batch's startMs.
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", new Object[]{1000L});
        drop("a", 1, 2);
        drop("b", 2, 7);
        // Source "a" gets codes 1 and 3, so its group holds two records in code order, counts 2
        // then 5.
        drop("a", 3, 5);
        long before = System.currentTimeMillis();
        LogEventBatch batch = query.loadClientMetrics();
        assertEquals(2, batch.groups.size());
        // Groups are told apart by source, so the test does not depend on their order.
        for (LogEventGroup group : batch.groups) {
            if (group.source.equals("a")) {
                assertEquals(2, group.records.size());
                assertRecord(group.records.get(0), 2, DropReason.MESSAGE_TOO_OLD);
                assertRecord(group.records.get(1), 5, DropReason.PAYLOAD_TOO_BIG);
            } else {
                assertEquals("b", group.source);
                assertEquals(1, group.records.size());
                assertRecord(group.records.get(0), 7, DropReason.CACHE_FULL);
            }
        }
        assertEquals(1000L, batch.globalState.startMs);
        // endMs must lie between clock readings taken just before and just after the load.
        assertEquals(true, batch.globalState.endMs >= before && batch.globalState.endMs <= System.currentTimeMillis());
        // Used bytes are page count times page size; for example, 6 pages of 4096 bytes give
        // 24576.
        long used = DatabaseUtils.longForQuery(db, "PRAGMA page_count", null) * DatabaseUtils.longForQuery(db, "PRAGMA page_size", null);
        assertEquals(used, batch.storageMetrics.databaseSize.usedBytes);
        assertEquals(Clock.instance.maxStorageBytes, batch.storageMetrics.databaseSize.maxBytes);
        assertEquals("source-7", batch.sourceId);
    }

    @Test
    public void mapsReasonCodesSumsRepeatsAndLogsOnlyUnknownCodes() {
        // Codes 0 to 7 with count code + 1, so code 0 has 1 and code 7 has 8.
        for (int code = 0; code <= 7; code++) {
            drop("s", code, code + 1);
        }
        // A second row for code 1 is summed with the first: 2 + 10 gives 12.
        drop("s", 1, 10);
        List<LogEventRecord> records = query.loadClientMetrics().groups.get(0).records;
        assertEquals(8, records.size());
        for (int code = 0; code <= 6; code++) {
            // Codes 0 to 6 match DropReason constants by position.
            assertRecord(records.get(code), code == 1 ? 12 : code + 1, DropReason.values()[code]);
        }
        // Code 7 comes back as REASON_UNKNOWN, keeping its count 8.
        assertRecord(records.get(7), 8, DropReason.REASON_UNKNOWN);
        // Only that unknown code writes a log entry under the store's tag.
        assertEquals(1, ShadowLog.getLogsForTag("SQLiteEventStore").size());
    }
}
