package app.measurement;

import java.util.LinkedHashMap;

/** Sets user properties of one app on the core, one value a name. */
public final class ValueRecorder {
    private final MeasurementCore core;
    private final String appId;

    public ValueRecorder(MeasurementCore core, String appId) {
        this.core = core;
        this.appId = appId;
    }

    public void record(long time, Object value, String origin, String name) {
        core.properties.computeIfAbsent(appId, id -> new LinkedHashMap<>())
                .put(name, new UserProperty(name, origin, value, time));
    }
}
