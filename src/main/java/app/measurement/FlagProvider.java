/*
 * Serves four separate jobs through two untyped fields whose meaning depends on the constructor
 * used. It binds a name in a child Scope, and dispatches q_2 calls by name to registered handlers,
 * with a C_2 fallback. It also reads one string flag from a content provider through a cache held
 * in u1_2 statics, and assembles a RuntimeModule from providers. Each method casts handlers and
 * fallback to the types it needs.
 */
package app.measurement;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.C_2;
import com.google.android.gms.internal.measurement.D1_2;
import com.google.android.gms.internal.measurement.D_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.android.gms.internal.measurement.u1_2;
import com.google.android.gms.internal.measurement.v_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.y_2;

import config.ConfigValue;
import factories.SelectorFactory;
import runtime.RuntimeConfig;
import runtime.RuntimeModule;
import runtime.RuntimeStore;
import runtime.StoreFactory;
import script.Scope;
import selectors.SelectorValue;

import javax.inject.Provider;

import java.util.ArrayList;
import java.util.HashMap;

public final class FlagProvider implements B_2, Provider {
    public Object handlers;
    public final Object fallback;

    public FlagProvider(EvalContext context) {
        this.fallback = context;
    }

    @Override
    public Scope a(p_2 value) {
        Scope scope = ((Scope) this.handlers).createChild();
        scope.define((String) this.fallback, value);
        return scope;
    }

    public p_2 evaluateFunction(Scope scope, p_2 value) {
        Preconditions.checkNotNull(scope);
        // Values other than q_2 calls are returned unchanged; for a call, its name n picks the
        // handler and its list o supplies the arguments.
        if (!(value instanceof q_2)) {
            return value;
        }
        q_2 call = (q_2) value;
        ArrayList arrayList = call.o;
        HashMap hashMap = (HashMap) this.handlers;
        String str = call.n;
        // Names absent from the map go to the C_2 fallback, which receives the same name, scope
        // and arguments a registered handler would.
        w_2 handler = hashMap.containsKey(str) ? (w_2) hashMap.get(str) : (C_2) this.fallback;
        return handler.a(str, scope, arrayList);
    }

    public Object readStringFlag() {
        D1_2 flagSource = (D1_2) this.handlers;
        String key = (String) this.fallback;
        // Here handlers must be a D1_2 whose a field supplies the ContentResolver, and fallback
        // must be the String key to look up.
        ContentResolver contentResolver = flagSource.a.getContentResolver();
        Uri uri = u1_2.a;
        String result;
        Object version;
        synchronized (u1_2.class) {
            HashMap cache = u1_2.e;
            result = null;
            // The first call creates the cache and a version token and registers an observer on
            // u1_2.a and its descendant URIs. Later calls clear all five maps and swap the token
            // only when u1_2.d was set, resetting it in the same step.
            if (cache == null) {
                u1_2.d.set(false);
                u1_2.e = new HashMap<>(16, 1.0F);
                u1_2.j = new Object();
                contentResolver.registerContentObserver(u1_2.a, true, new s1_2(null));
            } else if (u1_2.d.getAndSet(false)) {
                u1_2.e.clear();
                u1_2.f.clear();
                u1_2.g.clear();
                u1_2.h.clear();
                u1_2.i.clear();
                u1_2.j = new Object();
            }
            version = u1_2.j;
            // A key already in the cache returns without a query, including a key cached with
            // null, which yields null.
            if (u1_2.e.containsKey(key)) {
                String cached = (String) u1_2.e.get(key);
                if (cached != null) {
                    result = cached;
                }
                return result;
            }
        }
        // The query runs outside the lock with the key as the only selection argument; a null
        // cursor returns null without passing anything to u1_2.a.
        Cursor query = contentResolver.query(u1_2.a, null, null, new String[]{key}, null);
        if (query != null) {
            String str3;
            try {
                // An empty cursor records null for the key and returns null; otherwise column 1 of
                // the first row is the value, and the cursor is closed in every case.
                if (!query.moveToFirst()) {
                    u1_2.a(version, key, null);
                    return result;
                }
                str3 = query.getString(1);
            } finally {
                query.close();
            }
            if (str3 != null && str3.equals(null)) {
                str3 = null;
            }
            u1_2.a(version, key, str3);
            if (str3 != null) {
                result = str3;
            }
        }
        return result;
    }

    public void registerHandler(w_2 handler) {
        for (D_2 entry : handler.a) {
            // Each D_2 entry maps its number as a decimal string, such as "7" for 7, to this
            // handler, matching the string names evaluateFunction looks up.
            String key = Integer.toString(entry.n);
            ((HashMap) this.handlers).put(key, handler);
        }
    }

    public FlagProvider(Object handlers, Object fallback) {
        this.handlers = handlers;
        this.fallback = fallback;
    }

    /**
     * Registration order matters: put overwrites an existing key, so a handler registered later
     * wins any name it shares with an earlier one.
     */
    public FlagProvider() {
        this.handlers = new HashMap<>();
        this.fallback = new C_2();
        registerHandler(new v_2(0));
        registerHandler(new x_2(0));
        registerHandler(new y_2(0));
        registerHandler(new y_2(1));
        registerHandler(new y_2(2));
        registerHandler(new v_2(1));
        registerHandler(new x_2(1));
    }

    @Override
    public Object get() {
        // A new RuntimeModule is built on every call. handlers must be a Provider and fallback a
        // ConfigValue.
        SelectorFactory selectorFactory = new SelectorFactory(13);
        SelectorValue selectorValue = new SelectorValue(18);
        Object store = StoreFactory.Holder.instance.get();
        return new RuntimeModule(selectorFactory, selectorValue, (RuntimeStore) store,
                (RuntimeConfig) ((Provider) this.handlers).get(), (ConfigValue) this.fallback);
    }
}
