/*
 * Client half of a Binder interface for the measurement service: each method writes its arguments
 * into a fresh request parcel in the order the matching MeasurementServiceStub case reads them,
 * then sends the transaction under a fixed code. Methods with no result use call; those with
 * results use callForReply, read the payload from the reply and recycle it. The proxy issues codes
 * 1, 2, 4, 6, 9 through 12 and 14 through 20, but none for 5, 7 or 13.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import binder.BaseProxy;

import com.google.android.gms.internal.measurement.F_2;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseProxy implements MeasurementService {
    public MeasurementServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService", 1);
    }

    @Override
    public final void sendUserProperty(UserPropertyParcel property, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        // F_2.c writes each parcelable in turn; swapping these two writes would make stub case 2
        // read them into the wrong types.
        F_2.c(data, property);
        F_2.c(data, appInfo);
        call(2, data);
    }

    @Override
    public final byte[] requestEventBytes(EventParcel event, String appId) {
        Parcel data = newRequest();
        F_2.c(data, event);
        data.writeString(appId);
        // Unlike call, callForReply hands back the reply parcel, which this method must recycle
        // once it has been read.
        Parcel reply = callForReply(9, data);
        // The bytes are copied out before the reply is recycled, since a parcel must not be read
        // after recycle.
        byte[] bytes = reply.createByteArray();
        reply.recycle();
        return bytes;
    }

    @Override
    public final void sendBundle(Bundle bundle, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, bundle);
        F_2.c(data, appInfo);
        call(19, data);
    }

    @Override
    public final void notifyAppInfo(AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, appInfo);
        call(20, data);
    }

    @Override
    public final void sendEvent(EventParcel event, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, event);
        F_2.c(data, appInfo);
        call(1, data);
    }

    @Override
    public final void pushAppInfo(AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, appInfo);
        call(4, data);
    }

    @Override
    public final List fetchPropertyRecordsForApp(String origin, String prefix, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        data.writeString(origin);
        data.writeString(prefix);
        F_2.c(data, appInfo);
        Parcel reply = callForReply(16, data);
        // createTypedArrayList rebuilds each element with PropertyRecord.CREATOR; since the stub
        // writes with writeTypedList, a null list on that side comes back here as null.
        ArrayList result = reply.createTypedArrayList(PropertyRecord.CREATOR);
        reply.recycle();
        return result;
    }

    // The first argument is not sent; null is written in its place.
    @Override
    public final List fetchPropertyRecords(String appId, String origin, String prefix) {
        Parcel data = newRequest();
        data.writeString(null);
        data.writeString(origin);
        data.writeString(prefix);
        Parcel reply = callForReply(17, data);
        ArrayList result = reply.createTypedArrayList(PropertyRecord.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void sendPropertyRecord(PropertyRecord record, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, record);
        F_2.c(data, appInfo);
        call(12, data);
    }

    @Override
    public final void sendValues(long time, String screenName, String screenClass, String screenKey) {
        Parcel data = newRequest();
        // Field order is a long, then three strings, exactly as stub case 10 reads them.
        data.writeLong(time);
        data.writeString(screenName);
        data.writeString(screenClass);
        data.writeString(screenKey);
        call(10, data);
    }

    @Override
    public final List fetchUserPropertiesForApp(String origin, String prefix, boolean internal, AppInfoParcel appInfo) {
        Parcel data = newRequest();
        data.writeString(origin);
        data.writeString(prefix);
        // The boolean travels as an int, 1 or 0; the stub treats any non-zero value as true.
        data.writeInt(internal ? 1 : 0);
        F_2.c(data, appInfo);
        Parcel reply = callForReply(14, data);
        ArrayList result = reply.createTypedArrayList(UserPropertyParcel.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void sendAppInfo(AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, appInfo);
        call(6, data);
    }

    @Override
    public final String requestAppString(AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, appInfo);
        Parcel reply = callForReply(11, data);
        String value = reply.readString();
        reply.recycle();
        return value;
    }

    @Override
    public final void postAppInfo(AppInfoParcel appInfo) {
        Parcel data = newRequest();
        F_2.c(data, appInfo);
        call(18, data);
    }

    // The first argument is not sent; null is written in its place.
    @Override
    public final List fetchUserProperties(String appId, String origin, String prefix, boolean internal) {
        Parcel data = newRequest();
        data.writeString(null);
        data.writeString(origin);
        data.writeString(prefix);
        data.writeInt(internal ? 1 : 0);
        Parcel reply = callForReply(15, data);
        ArrayList result = reply.createTypedArrayList(UserPropertyParcel.CREATOR);
        reply.recycle();
        return result;
    }
}
