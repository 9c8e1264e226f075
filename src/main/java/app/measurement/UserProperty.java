package app.measurement;

/** A user property as the core keeps it for an app. */
public final class UserProperty {
    public final String name;
    public final String origin;
    public final Object value;
    public final long time;

    public UserProperty(String name, String origin, Object value, long time) {
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.time = time;
    }
}
