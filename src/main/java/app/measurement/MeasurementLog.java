/*
 * Gives the core an error channel and a wrapper that puts app ids into log text unchanged.
 */
package app.measurement;

import android.util.Log;

/** The core's log; errors go to logcat under "Measurement". */
public final class MeasurementLog {
    public final Channel errors = new Channel(Log.ERROR);

    public static LogValue wrapAppId(String appId) {
        return new LogValue(appId);
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object first, Object second) {
            // The message and both values are joined into one line, so log("bad", "a", 2) prints
            // "bad: a, 2". A null value prints as "null".
            Log.println(priority, "Measurement", message + ": " + first + ", " + second);
        }
    }
}
