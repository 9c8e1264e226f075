/*
 * Lists the calls the measurement service answers over a binder. MeasurementServiceImpl implements
 * them against a core whose state is held on one worker thread. Most calls identify the caller
 * with an AppInfoParcel, but 9, 15 and 17 take a bare app id string.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/** The measurement binder interface; each call's transaction code follows it. */
public interface MeasurementService extends IInterface {
    void sendEvent(EventParcel event, AppInfoParcel appInfo); // 1

    void sendUserProperty(UserPropertyParcel property, AppInfoParcel appInfo); // 2

    void pushAppInfo(AppInfoParcel appInfo); // 4

    void sendAppInfo(AppInfoParcel appInfo); // 6

    byte[] requestEventBytes(EventParcel event, String appId); // 9

    /**
     * This call names no app, so the screen it sets is the single screen shared across the whole
     * core.
     */
    void sendValues(long time, String screenName, String screenClass, String screenKey); // 10

    String requestAppString(AppInfoParcel appInfo); // 11

    void sendPropertyRecord(PropertyRecord record, AppInfoParcel appInfo); // 12

    /**
     * When internal is false, properties whose names start with "_" are left out.
     */
    List fetchUserPropertiesForApp(String origin, String prefix, boolean internal, AppInfoParcel appInfo); // 14

    List fetchUserProperties(String appId, String origin, String prefix, boolean internal); // 15

    List fetchPropertyRecordsForApp(String origin, String prefix, AppInfoParcel appInfo); // 16

    List fetchPropertyRecords(String appId, String origin, String prefix); // 17

    void postAppInfo(AppInfoParcel appInfo); // 18

    void sendBundle(Bundle bundle, AppInfoParcel appInfo); // 19

    void notifyAppInfo(AppInfoParcel appInfo); // 20
}
