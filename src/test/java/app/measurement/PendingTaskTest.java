/*
 * Runs each kind of PendingTask, chosen by its last constructor argument, and checks the result in
 * MeasurementCore: kind 0 sets the current screen, kind 1 records a user property, and kind 2 logs
 * a screen_view event built from a bundle and two ScreenInfo objects. The second test covers when
 * a null screen name clears the current screen, and that kind 0 must run on the core's worker.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PendingTaskTest {
    private final MeasurementServiceImpl service = new MeasurementServiceImpl(new MeasurementCore());
    private final MeasurementCore core = service.core;

    private void screen(String name, String key) throws Exception {
        // Kind 0 runs on the core's worker; Executors.callable wraps it so get can wait for it to
        // finish.
        core.worker().submit(Executors.callable(new PendingTask(service, name, key, "Activity", 9L, 0))).get();
    }

    @Test
    public void runsEachKind() throws Exception {
        screen("Home", "key");
        assertEquals("key Home Activity 9", core.screenKey + " " + core.screenInfo.name + " "
                + core.screenInfo.screenClass + " " + core.screenInfo.time);
        // Kind 1 stores origin, value 7 and time 5 under app "app" and name "level".
        new PendingTask(new ValueRecorder(core, "app"), "origin", "level", 7L, 5L, 1).run();
        UserProperty level = core.properties.get("app").get("level");
        assertEquals("origin 7 5", level.origin + " " + level.value + " " + level.time);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Given");
        bundle.putString("screen_class", "Given");
        bundle.putString("item", "x");
        bundle.putInt("_internal", 1);
        // Kind 2 with a bundle, a previous and a current ScreenInfo, and event time 3; each
        // ScreenInfo's third argument becomes the screen name and its second the class.
        new PendingTask(new ScreenTracker(new MeasurementRuntime(core, "app")), bundle,
                new ScreenInfo(1L, "A", "Before"), new ScreenInfo(2L, "B", "Now"), 3L, 2).run();
        // The caller's screen_name and screen_class are removed from its bundle.
        assertFalse(bundle.containsKey("screen_name") || bundle.containsKey("screen_class"));
        EventParcel view = core.events.get("app").get(0);
        Bundle params = view.params;
        // Params keep "item", take names and classes from the two ScreenInfo objects, and lose
        // "_internal".
        assertEquals("screen_view 3 x Now B Before A false", view.name + " " + view.time + " "
                + params.getString("item")
                + " " + params.getString("screen_name") + " " + params.getString("screen_class") + " "
                + params.getString("previous_screen_name") + " " + params.getString("previous_screen_class") + " "
                + params.containsKey("_internal"));
    }

    @Test
    public void nullNameClearsOnlyAnUnsetOrItsOwnScreenAndOnlyOnTheWorker() throws Exception {
        // With no screen set, a null name still records key "a".
        screen(null, "a");
        assertEquals("a", core.screenKey);
        screen("Home", "a");
        // A null name with another key, "b", leaves screen "a Home" alone.
        screen(null, "b");
        assertEquals("a Home", core.screenKey + " " + core.screenInfo.name);
        screen("Cart", "b");
        assertEquals("b Cart", core.screenKey + " " + core.screenInfo.name);
        // A null name with the matching key clears screenInfo but keeps the key.
        screen(null, "b");
        assertEquals("b", core.screenKey);
        assertNull(core.screenInfo);
        // Run directly on the test thread rather than the worker, kind 0 throws and leaves the key
        // at "b".
        assertThrows(IllegalStateException.class, () -> new PendingTask(service, "X", "c", "X", 1L, 0).run());
        assertEquals("b", core.screenKey);
    }
}
