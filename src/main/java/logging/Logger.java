package logging;

import android.util.Log;

public final class Logger {
    /** Logs the format filled with the value at debug level. */
    public static void log(int value, String tag, String format) {
        Log.d(tag, String.format(format, value));
    }
}
