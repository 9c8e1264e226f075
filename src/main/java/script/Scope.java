package script;

import com.google.android.gms.internal.measurement.p_2;

import java.util.HashMap;

/** Names bound to script values; a child scope sees its parents' names, its own stay its own. */
public final class Scope {
    private final Scope parent;
    private final HashMap<String, p_2> values = new HashMap<>();

    public Scope() {
        this(null);
    }

    private Scope(Scope parent) {
        this.parent = parent;
    }

    public Scope createChild() {
        return new Scope(this);
    }

    public void define(String name, p_2 value) {
        values.put(name, value);
    }

    public p_2 get(String name) {
        return owner(name).values.get(name);
    }

    /** Rebinds name in the nearest scope that defines it. */
    public void assign(String name, p_2 value) {
        owner(name).values.put(name, value);
    }

    private Scope owner(String name) {
        for (Scope scope = this; scope != null; scope = scope.parent) {
            if (scope.values.containsKey(name)) {
                return scope;
            }
        }
        throw new IllegalArgumentException(name + " is not defined");
    }
}
