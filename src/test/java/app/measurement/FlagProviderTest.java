/*
 * Exercises FlagProvider in the roles its constructors select: binding a name in a child scope,
 * evaluating script calls by opcode, reading string flags from the gservices content provider, and
 * building RuntimeModule instances as a factory. Calls are assembled as an opcode number plus
 * wrapped arguments and passed to evaluateFunction. Flag reads use a new provider each time, so
 * only shared state outside the instance links one read to the next.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.content.Context;

import com.google.android.gms.internal.measurement.D1_2;
import com.google.android.gms.internal.measurement.D_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.u1_2;

import config.ConfigValue;
import gservices.GservicesProvider;
import runtime.RuntimeConfig;
import runtime.RuntimeModule;
import script.Scope;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlagProviderTest {
    /**
     * All flag readers and the provider share this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with no arguments; in these tests it is used only for evaluateFunction.
     */
    private final FlagProvider script = new FlagProvider();
    /**
     * Recreated before each test; flags are planted in its store map.
     */
    private GservicesProvider gservices;

    @Before
    public void setUp() {
        // Each test has a new app: the process-wide flag cache must register its observer there again.
        gservices = Robolectric.setupContentProvider(GservicesProvider.class, "com.google.android.gsf.gservices");
        u1_2.e = null;
    }

    /**
     * Each argument is wrapped unless it is already a p_2, and the call is named by the opcode's
     * number written as decimal text.
     */
    private static q_2 call(D_2 op, Object... args) {
        ArrayList<p_2> values = new ArrayList<>();
        for (Object arg : args) {
            values.add(arg instanceof p_2 ? (p_2) arg : new p_2(arg));
        }
        return new q_2(Integer.toString(op.n), values);
    }

    /**
     * Evaluates the call in the given scope and unwraps the result's value.
     */
    private Object eval(Scope scope, D_2 op, Object... args) {
        return script.evaluateFunction(scope, call(op, args)).value;
    }

    /**
     * A new reader per call, so any answer kept between reads has to live outside the instance.
     */
    private String flag(String key) {
        return (String) new FlagProvider(new D1_2(context), key).readStringFlag();
    }

    @Test
    public void servesItsFourRoles() {
        Scope parent = new Scope();
        // Binds x to 5.0 in a new child of parent and hands back that child.
        Scope child = new FlagProvider(parent, "x").a(new p_2(5.0));
        // ADD of 3.0 and the child's x, 5.0, gives 8.0.
        assertEquals(8.0, eval(child, D_2.ADD, 3.0, child.get("x").value));
        // A value planted in the provider's store is what the flag reader returns.
        gservices.store.put("flag", "on");
        assertEquals("on", flag("flag"));
        RuntimeConfig config = new RuntimeConfig();
        ConfigValue value = new ConfigValue();
        // The cast gives the lambda its target type as a Provider of RuntimeConfig.
        FlagProvider factory = new FlagProvider((Provider<RuntimeConfig>) () -> config, value);
        RuntimeModule module = (RuntimeModule) factory.get();
        assertEquals("13 18", module.selectorFactory.selector + " " + module.selectorValue.selector);
        assertSame(config, module.config);
        assertSame(value, module.configValue);
        // Each get builds a new module with its own store, while config and value are the same
        // objects passed in.
        assertNotSame(module.store, ((RuntimeModule) factory.get()).store);
    }

    @Test
    public void scriptCallsReachTheirGroupsScopesAndFallback() {
        Scope parent = new Scope();
        Scope child = new FlagProvider(parent, "x").a(new p_2(1.0));
        // x exists in the child only, so the parent lookup throws.
        assertThrows(IllegalArgumentException.class, () -> parent.get("x"));
        p_2 plain = new p_2("text");
        // A value that is not a call comes back as the very same object.
        assertSame(plain, script.evaluateFunction(parent, plain));
        // one call for each registered group: v_2, x_2, then y_2 below
        Object[][] cases = {{2.0, D_2.SUBTRACT, 6.0, 4.0}, {"no", D_2.IF, false, "yes", "no"}};
        // Each case holds the expected result, the opcode and its arguments: SUBTRACT of 6.0 and
        // 4.0 gives 2.0, and IF on false yields its third argument, "no".
        for (Object[] c : cases) {
            assertEquals(c[0], eval(parent, (D_2) c[1], Arrays.copyOfRange(c, 2, c.length)));
        }
        // VAR declares in the scope it runs in: y in the parent, z in the child.
        eval(parent, D_2.VAR, "y", 1.0);
        eval(child, D_2.VAR, "z", 2.0);
        // ASSIGN from the child reaches y in the parent and updates it there, so the parent reads
        // 3.0.
        eval(child, D_2.ASSIGN, "y", 3.0);
        assertEquals(3.0, eval(parent, D_2.GET, "y"));
        assertThrows(IllegalArgumentException.class, () -> eval(parent, D_2.GET, "z"));
        // An opcode number that no group handles is refused.
        assertThrows(IllegalArgumentException.class, () -> script.evaluateFunction(parent, new q_2("99", null)));
        // A null scope fails even for a plain value.
        assertThrows(NullPointerException.class, () -> script.evaluateFunction(null, plain));
    }

    @Test
    public void flagCacheAnswersACachedNullUntilAChangeIsNotified() {
        // The first read of a missing key caches null.
        assertNull(flag("late"));
        gservices.store.put("late", "quiet");
        // A value added to the store directly stays hidden behind the cached null.
        assertNull(flag("late"));
        ContentValues values = new ContentValues();
        values.put("key", "late");
        values.put("value", "told");
        // Inserting through the content resolver at u1_2.a delivers the change, and the next read
        // then returns "told".
        context.getContentResolver().insert(u1_2.a, values);
        assertEquals("told", flag("late"));
    }
}
