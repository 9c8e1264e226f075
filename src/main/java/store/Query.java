package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.billing.EventsLoader;

import java.util.HashMap;

import javax.inject.Provider;

import metrics.LogEventBatch;

/** The event store: its SQLite database, the clock and the supplier of the source id. */
public final class Query extends SQLiteOpenHelper {
    public final Clock clock;
    public final Provider<String> idSupplier;

    public Query(Context context, Clock clock, Provider<String> idSupplier) {
        super(context, "events.db", null, 1);
        this.clock = clock;
        this.idSupplier = idSupplier;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.now()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** The dropped events by source and reason, with the time window, storage use and source id. */
    public LogEventBatch loadClientMetrics() {
        Cursor cursor = getDatabase().rawQuery("SELECT log_source, reason, SUM(events_dropped_count) FROM log_event_dropped GROUP BY log_source, reason", new String[0]);
        return (LogEventBatch) execute(cursor, new EventsLoader(this, new HashMap(), new LogEventBatch.LogEventBatchBuilder()));
    }

    /** Runs the callback on the cursor and closes the cursor. */
    public static Object execute(Cursor cursor, QueryCallback callback) {
        try {
            return callback.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface QueryCallback {
        Object apply(Object input);
    }
}
