package app.measurement;

import android.os.Bundle;

import java.util.List;

/** Event parameter rules: names starting with "_" are the SDK's own. */
public final class ParamUtils {
    public static boolean isInternalName(String name) {
        return name != null && name.startsWith("_");
    }

    /** A copy of params without internal names, unless keepInternal or the name is in allowed. */
    public Bundle buildParams(String event, Bundle params, List<String> allowed, boolean keepInternal) {
        Bundle built = new Bundle(params);
        for (String key : params.keySet()) {
            if (!keepInternal && isInternalName(key) && (allowed == null || !allowed.contains(key))) {
                built.remove(key);
            }
        }
        return built;
    }
}
