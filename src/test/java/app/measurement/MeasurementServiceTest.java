/*
 * Drives MeasurementServiceImpl through its binder proxy, either with the proxy's typed methods or
 * by writing raw parcels for a transaction code, and reads results back from the service's core.
 * The first test sends apps, events, user properties, property records and screen data, then
 * fetches them back with filters. The second checks which calls are refused with which exception,
 * and that the refused calls leave no extra apps or events behind.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import binder.BaseProxy;

import com.google.android.gms.internal.measurement.F_2;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeasurementServiceTest {
    private final MeasurementServiceImpl service = new MeasurementServiceImpl(new MeasurementCore());
    /**
     * Both tests talk to the service only through this proxy or through raw transactions on the
     * service itself.
     */
    private final MeasurementServiceProxy proxy = new MeasurementServiceProxy(service);
    /**
     * Pushed first in each test, this is the app whose calls are accepted.
     */
    private final AppInfoParcel app = new AppInfoParcel("com.example");

    private static UserPropertyParcel property(String name, Object value) {
        return new UserPropertyParcel(new UserProperty(name, "app", value, 5L));
    }

    /**
     * After the first value, each extra item is written as an int when it is an Integer and as a
     * string otherwise; the reply parcel is returned for the caller to read or recycle.
     */
    private Parcel send(int code, Parcelable value, Object... rest) {
        Parcel data = proxy.newRequest();
        F_2.c(data, value);
        for (Object item : rest) {
            if (item instanceof Integer) data.writeInt((Integer) item); else data.writeString((String) item);
        }
        return proxy.callForReply(code, data);
    }

    /**
     * Joins the names of a mixed list; anything that is neither a PropertyRecord nor an
     * EventParcel is cast to UserPropertyParcel.
     */
    private static String names(List<?> list) {
        return list.stream().map(o -> o instanceof PropertyRecord ? ((PropertyRecord) o).value.name
                : o instanceof EventParcel ? ((EventParcel) o).name : ((UserPropertyParcel) o).name)
                .collect(Collectors.joining(","));
    }

    @Test
    public void everyCodeTravelsToTheServiceAndBack() throws Exception {
        // Four different calls each register an app; the key set shows all four arrived under
        // their names.
        proxy.pushAppInfo(app);
        proxy.sendAppInfo(new AppInfoParcel("b"));
        proxy.postAppInfo(new AppInfoParcel("c"));
        proxy.notifyAppInfo(new AppInfoParcel("d"));
        assertEquals(Set.of("com.example", "b", "c", "d"), service.core.apps.keySet());
        Bundle params = new Bundle();
        params.putLong("n", 3);
        proxy.sendEvent(new EventParcel("open", params, 1L), app);
        // The reply is the event in marshalled form; unmarshalling and reading from position 0
        // recovers its params.
        byte[] bytes = proxy.requestEventBytes(new EventParcel("buy", params, 2L), "com.example");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        assertEquals(3L, EventParcel.CREATOR.createFromParcel(parcel).params.getLong("n"));
        // Raw code 5 carries an event, the app name and an origin; nothing is read from the reply,
        // so it is recycled at once.
        send(5, new EventParcel("raw", params, 3L), "com.example", "origin").recycle();
        proxy.sendUserProperty(property("level", 7L), app);
        // "_fot" is stored like any property but, as the fetches below show, is left out when the
        // last flag is 0.
        proxy.sendUserProperty(property("_fot", 1L), app);
        // A record with a null app name is filed under the app passed alongside, so "tier" later
        // lists with "plan" for com.example.
        proxy.sendPropertyRecord(new PropertyRecord(null, property("tier", "gold")), app);
        send(13, new PropertyRecord("com.example", property("plan", "pro"))).recycle();
        // Sets the current screen: key "key", name "Home", as the final assert confirms.
        proxy.sendValues(9L, "Home", "HomeActivity", "key");
        Bundle screen = new Bundle();
        screen.putString("screen_name", "Cart");
        // This bundle becomes a screen_view event whose previous_screen_name is the current
        // screen, "Home".
        proxy.sendBundle(screen, app);
        String id = proxy.requestAppString(app);
        // The same app always gets the same string, a different app a different one.
        assertEquals(id, proxy.requestAppString(app));
        assertNotEquals(id, proxy.requestAppString(new AppInfoParcel("b")));
        // Filters by origin "app" and name prefix "lev"; false leaves out "_fot".
        List<UserPropertyParcel> level = proxy.fetchUserPropertiesForApp("app", "lev", false, app);
        assertEquals(7L, level.get(0).value);
        assertEquals("level,_fot", names(proxy.fetchUserProperties("unsent", "app", null, true)));
        // Raw code 7 with the app and an int flag: 0 gives only "level", 1 adds "_fot".
        Parcel reply = send(7, app, 0);
        assertEquals("level", names(reply.createTypedArrayList(UserPropertyParcel.CREATOR)));
        assertEquals("level,_fot", names(send(7, app, 1).createTypedArrayList(UserPropertyParcel.CREATOR)));
        assertEquals("tier,plan", names(proxy.fetchPropertyRecordsForApp(null, null, app)));
        // Filtered by origin "app" and name prefix "pl", the one match is "plan" with value "pro".
        assertEquals("pro", ((PropertyRecord) proxy.fetchPropertyRecords(null, "app", "pl").get(0)).value.value);
        // Events are kept per app in arrival order: two typed sends, the raw one, then the screen
        // view.
        assertEquals("open,buy,raw,screen_view", names(service.core.events.get("com.example")));
        Bundle view = service.core.events.get("com.example").get(3).params;
        assertEquals("Cart Home", view.getString("screen_name") + " " + view.getString("previous_screen_name"));
        // Sending the screen bundle left the core's current screen key and name unchanged.
        assertEquals("key Home", service.core.screenKey + " " + service.core.screenInfo.name);
    }

    @Test
    public void refusesUnkeptAppsForeignTokensAndLeftoverData() throws Exception {
        proxy.pushAppInfo(app);
        // An app that was never pushed is refused, whether named in a raw event, a property record
        // or a byte request.
        assertThrows(SecurityException.class, () -> send(5, new EventParcel("e", null, 1L), "other", null));
        assertThrows(SecurityException.class, () -> send(13, new PropertyRecord("other", property("p", 1L))));
        assertThrows(SecurityException.class, () -> proxy.requestEventBytes(new EventParcel("e", null, 1L), "other"));
        // An empty app name fails with IllegalArgumentException instead.
        assertThrows(IllegalArgumentException.class, () -> send(5, new EventParcel("e", null, 1L), "", null));
        // A trailing string that code 4 does not read makes the call fail with
        // BadParcelableException.
        assertThrows(BadParcelableException.class, () -> send(4, app, "extra"));
        // A proxy that writes a different interface token; the service refuses its call.
        BaseProxy foreign = new BaseProxy(service, "other.Interface", 1);
        Parcel token = foreign.newRequest();
        F_2.c(token, new AppInfoParcel("x"));
        assertThrows(SecurityException.class, () -> foreign.call(4, token));
        Parcel data = proxy.newRequest();
        // Code 3 with an empty request makes transact return false.
        assertFalse(service.transact(3, data, Parcel.obtain(), 0));
        assertEquals(Set.of("com.example"), service.core.apps.keySet());
        // Waiting on an empty task lets any work already queued on the worker finish before events
        // are checked.
        service.core.worker().submit(() -> null).get();
        assertEquals(null, service.core.events.get("other"));
    }
}
