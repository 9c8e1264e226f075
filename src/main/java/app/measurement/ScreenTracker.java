package app.measurement;

import android.os.Bundle;

import java.util.ArrayList;

/** Logs screen_view events for its runtime's app. */
public final class ScreenTracker {
    public final MeasurementRuntime runtime;

    public ScreenTracker(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** Logs current (and, withPrevious, the screen before it) as a screen_view with params. */
    public void reportScreen(ScreenInfo previous, ScreenInfo current, long time, boolean withPrevious, Bundle params) {
        put(params, "", current);
        if (withPrevious) {
            put(params, "previous_", previous);
        }
        runtime.core.events.computeIfAbsent(runtime.appId, id -> new ArrayList<>())
                .add(new EventParcel("screen_view", params, time));
    }

    private static void put(Bundle params, String prefix, ScreenInfo screen) {
        if (screen != null) {
            params.putString(prefix + "screen_name", screen.name);
            params.putString(prefix + "screen_class", screen.screenClass);
        }
    }
}
