// Stand-in for the Gservices flag provider (content://com.google.android.gsf.gservices), with its own store.
package gservices;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;

public final class GservicesProvider extends ContentProvider {
    public final HashMap<String, String> store = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A (key, value) row for each key asked for in selectionArgs that the store holds. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] keys, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] {"key", "value"});
        for (String key : keys) {
            if (store.containsKey(key)) {
                rows.addRow(new Object[] {key, store.get(key)});
            }
        }
        return rows;
    }

    /** Stores the "key" and "value" given and tells the observers. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        store.put(values.getAsString("key"), values.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
