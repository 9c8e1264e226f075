package store;

import android.database.Cursor;

import metrics.GlobalLogState;

/** Maps the global_log_event_state row to the window from the last metrics upload to now. */
public final class CursorMapper implements Query.QueryCallback {
    public final long now;

    public CursorMapper(long now) {
        this.now = now;
    }

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        cursor.moveToNext();
        return new GlobalLogState(cursor.getLong(0), now);
    }
}
