package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import tasks.DeferredAction;

/**
 * The measurement service behind the binder. The app-info calls (4, 6, 18, 20) keep the app they
 * are given; calls naming an app by its id alone (5, 9, 13) serve kept apps only. The core's state
 * is touched on its worker alone: changes are posted there, answers are waited for.
 */
public final class MeasurementServiceImpl extends MeasurementServiceStub {
    public final MeasurementCore core;

    public MeasurementServiceImpl(MeasurementCore core) {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
        this.core = core;
    }

    public void verifyAppId(String appId, boolean kept) {
        if (TextUtils.isEmpty(appId) || (kept && !core.apps.containsKey(appId))) {
            throw new SecurityException("Unknown calling app: " + appId);
        }
    }

    public void verifyAppInfo(AppInfoParcel appInfo) {
        Preconditions.checkNotNull(appInfo);
        verifyAppId(appInfo.appId, false);
    }

    public void post(Runnable task) {
        core.worker().submit(Executors.callable(task));
    }

    private <T> T answer(Callable<T> question) {
        try {
            return core.worker().submit(question).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private void keep(AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        core.apps.put(appInfo.appId, appInfo);
    }

    @Override
    public void pushAppInfo(AppInfoParcel appInfo) {
        keep(appInfo);
    }

    @Override
    public void sendAppInfo(AppInfoParcel appInfo) {
        keep(appInfo);
    }

    @Override
    public void postAppInfo(AppInfoParcel appInfo) {
        keep(appInfo);
    }

    @Override
    public void notifyAppInfo(AppInfoParcel appInfo) {
        keep(appInfo);
    }

    @Override
    public void sendEvent(EventParcel event, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        post(new EventTask(this, event, appInfo.appId, 0));
    }

    /** Logs the event for a kept app and answers it in its parcelled form. */
    @Override
    public byte[] requestEventBytes(EventParcel event, String appId) {
        verifyAppId(appId, true);
        post(new EventTask(this, event, appId, 0));
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Override
    public void sendUserProperty(UserPropertyParcel property, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        post(new PendingTask(new ValueRecorder(core, appInfo.appId), property.origin, property.name, property.value,
                property.time, 1));
    }

    /** Sets (or, with a null name, clears) the current screen; see PendingTask kind 0. */
    @Override
    public void sendValues(long time, String screenName, String screenClass, String screenKey) {
        post(new PendingTask(this, screenName, screenKey, screenClass, time, 0));
    }

    /** Reports a screen_view of the bundle's screen_name and screen_class, shown after the current screen. */
    @Override
    public void sendBundle(Bundle bundle, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        ScreenInfo shown = new ScreenInfo(System.currentTimeMillis(), bundle.getString("screen_class"),
                bundle.getString("screen_name"));
        ScreenTracker tracker = new ScreenTracker(new MeasurementRuntime(core, appInfo.appId));
        post(() -> new PendingTask(tracker, bundle, core.screenInfo, shown, shown.time, 2).run());
    }

    /** The app's instance id, made on its first request. */
    @Override
    public String requestAppString(AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        return answer(() -> core.instanceIds.computeIfAbsent(appInfo.appId, id -> UUID.randomUUID().toString()));
    }

    @Override
    public void sendPropertyRecord(PropertyRecord record, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        record.appId = appInfo.appId;
        post(new DeferredAction(this, new PropertyRecord(record), 1, false));
    }

    @Override
    public List fetchUserPropertiesForApp(String origin, String prefix, boolean internal, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        return fetchUserProperties(appInfo.appId, origin, prefix, internal);
    }

    /** A null appId, as the proxy sends, asks for every app's properties. */
    @Override
    public List fetchUserProperties(String appId, String origin, String prefix, boolean internal) {
        return answer(() -> {
            ArrayList<UserPropertyParcel> found = new ArrayList<>();
            for (Map.Entry<String, LinkedHashMap<String, UserProperty>> app : core.properties.entrySet()) {
                for (UserProperty property : app.getValue().values()) {
                    if (matches(appId, app.getKey(), origin, property.origin, prefix, property.name)
                            && (internal || !ParamUtils.isInternalName(property.name))) {
                        found.add(new UserPropertyParcel(property));
                    }
                }
            }
            return found;
        });
    }

    @Override
    public List fetchPropertyRecordsForApp(String origin, String prefix, AppInfoParcel appInfo) {
        verifyAppInfo(appInfo);
        return fetchPropertyRecords(appInfo.appId, origin, prefix);
    }

    /** A null appId, as the proxy sends, asks for every app's records. */
    @Override
    public List fetchPropertyRecords(String appId, String origin, String prefix) {
        return answer(() -> {
            ArrayList<PropertyRecord> found = new ArrayList<>();
            for (Map.Entry<String, LinkedHashMap<String, PropertyRecord>> app : core.records.entrySet()) {
                for (PropertyRecord record : app.getValue().values()) {
                    if (matches(appId, app.getKey(), origin, record.value.origin, prefix, record.value.name)) {
                        found.add(record);
                    }
                }
            }
            return found;
        });
    }

    /** A null appId, origin or name prefix matches any. */
    private static boolean matches(String appId, String app, String origin, String itsOrigin, String prefix,
            String name) {
        return (appId == null || appId.equals(app)) && (origin == null || origin.equals(itsOrigin))
                && (prefix == null || name.startsWith(prefix));
    }
}
