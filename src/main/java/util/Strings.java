package util;

public final class Strings {
    /** Appends both strings and returns the built text. */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
