package app.measurement;

/** A screen shown: when, its class and its name. */
public final class ScreenInfo {
    public final long time;
    public final String screenClass;
    public final String name;

    public ScreenInfo(long time, String screenClass, String name) {
        this.time = time;
        this.screenClass = screenClass;
        this.name = name;
    }
}
