package app.measurement;

/** What screen reports of one app run against: the core and the params helper. */
public final class MeasurementRuntime {
    public final MeasurementCore core;
    public final String appId;
    public final ParamUtils params = new ParamUtils();

    public MeasurementRuntime(MeasurementCore core, String appId) {
        this.core = core;
        this.appId = appId;
    }

    public static void ensureReady(ParamUtils params) {
        if (params == null) {
            throw new IllegalStateException("ParamUtils not created");
        }
    }
}
