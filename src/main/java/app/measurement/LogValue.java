package app.measurement;

/** A value put in a log line, shown as it is. */
public final class LogValue {
    private final String value;

    LogValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
