/*
 * A Runnable whose four Object slots and time are read differently per kind. Kind 0 updates the
 * core's current screen key and info on the worker thread, kind 1 forwards a timestamped value to
 * a ValueRecorder, and any other kind reports a screen view through a ScreenTracker.
 */
package app.measurement;

import android.os.Bundle;

public final class PendingTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final long time;

    public PendingTask(Object first, Object second, Object third, Object fourth, long time, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.time = time;
    }

    @Override
    public final void run() {
        // kind selects which of the actions this task performs
        switch (this.kind) {
            case 0:
                MeasurementServiceImpl service = (MeasurementServiceImpl) this.first;
                String screenKey = (String) this.third;
                String screenName = (String) this.second;
                // With no screen name, the key is set and the info cleared only if no key is
                // stored yet or it equals the new one; with current "a" and incoming "b", nothing
                // changes.
                if (screenName == null) {
                    MeasurementCore core = service.core;
                    core.worker().checkOnWorker();
                    String current = core.screenKey;
                    if (current == null || current.equals(screenKey)) {
                        core.screenKey = screenKey;
                        core.screenInfo = null;
                        return;
                    }
                    return;
                }
                // A named screen replaces both key and info, whatever key was stored before.
                ScreenInfo info = new ScreenInfo(this.time, (String) this.fourth, screenName);
                MeasurementCore core = service.core;
                core.worker().checkOnWorker();
                core.screenKey = screenKey;
                core.screenInfo = info;
                return;
            case 1:
                Object value = this.fourth;
                long timestamp = this.time;
                ((ValueRecorder) this.first).record(timestamp, value, (String) this.second, (String) this.third);
                return;
            default:
                Bundle bundle = (Bundle) this.second;
                // screen_name and screen_class are removed from the caller's Bundle itself, and
                // ensureReady runs on the params before that Bundle becomes the screen_view
                // parameters.
                bundle.remove("screen_name");
                bundle.remove("screen_class");
                ScreenTracker tracker = (ScreenTracker) this.first;
                ParamUtils params = ((MeasurementRuntime) tracker.runtime).params;
                MeasurementRuntime.ensureReady(params);
                Bundle screenParams = params.buildParams("screen_view", bundle, null, false);
                tracker.reportScreen((ScreenInfo) this.third, (ScreenInfo) this.fourth, this.time, true, screenParams);
                return;
        }
    }
}
