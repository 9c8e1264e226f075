/*
 * Server half of the measurement Binder interface: g takes a transaction code with its argument
 * parcel, reads the arguments in the order the client wrote them, and hands them to the
 * MeasurementServiceImpl subclass. Every handled code writes the no-exception header first and any
 * payload after it, then returns true; codes with no case, such as 3 and 8, return false. Codes 5,
 * 7 and 13 do their checks and work inline here rather than forwarding to one Impl method.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.E;
import com.google.android.gms.internal.measurement.F_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import tasks.DeferredAction;

public abstract class MeasurementServiceStub extends E implements MeasurementService {
    public MeasurementServiceStub(String descriptor) {
        super(descriptor);
    }

    @Override
    public final boolean g(int code, Parcel parcel, Parcel reply) {
        switch (code) {
            case 1: {
                // The event is read before the app info, matching the write order in
                // MeasurementServiceProxy.sendEvent.
                EventParcel event = F_2.a(parcel, EventParcel.CREATOR);
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                // F_2.b is called once all arguments are read and before any work is done; every
                // case keeps that order.
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendEvent(event, appInfo);
                reply.writeNoException();
                return true;
            }
            case 2: {
                UserPropertyParcel property = F_2.a(parcel, UserPropertyParcel.CREATOR);
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendUserProperty(property, appInfo);
                reply.writeNoException();
                return true;
            }
            case 4: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).pushAppInfo(appInfo);
                reply.writeNoException();
                return true;
            }
            case 5: {
                EventParcel event = F_2.a(parcel, EventParcel.CREATOR);
                // The second string is read only to consume it from the parcel. Event must be
                // non-null and appId non-empty, and verifyAppId runs before the EventTask is
                // posted, so a failing precondition throws before anything is posted.
                String appId = parcel.readString();
                parcel.readString();
                F_2.b(parcel);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(event);
                Preconditions.checkNotEmpty(appId);
                service.verifyAppId(appId, true);
                service.post(new EventTask(service, event, appId, 0));
                reply.writeNoException();
                return true;
            }
            case 6: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendAppInfo(appInfo);
                reply.writeNoException();
                return true;
            }
            case 7: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                // Any non-zero int counts as true; when false, properties whose names
                // ParamUtils.isInternalName accepts are left out.
                boolean includeInternal = parcel.readInt() != 0;
                F_2.b(parcel);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                service.verifyAppInfo(appInfo);
                String appId = appInfo.appId;
                Preconditions.checkNotNull(appId);
                MeasurementCore core = service.core;
                // The lookup runs on the core worker through ServiceCallable mode 1, and this
                // binder thread blocks on get until it finishes.
                FutureTask task = core.worker().submit(new ServiceCallable(1, service, appId));
                ArrayList arrayList;
                try {
                    List properties = (List) task.get();
                    // The list is presized to the full result, which can exceed the filtered
                    // count: three properties with one internal name and includeInternal false
                    // yield two parcels.
                    arrayList = new ArrayList<>(properties.size());
                    for (UserProperty property : (List<UserProperty>) properties) {
                        if (includeInternal || !ParamUtils.isInternalName(property.name)) {
                            arrayList.add(new UserPropertyParcel(property));
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    MeasurementLog log = core.logger();
                    LogValue loggedAppId = MeasurementLog.wrapAppId(appId);
                    log.errors.log("Failed to get user properties. appId", loggedAppId, e);
                    // On interruption or a failed task the error is logged with the wrapped appId,
                    // and a null list is sent, which the client reads back as null rather than
                    // empty.
                    arrayList = null;
                }
                reply.writeNoException();
                reply.writeTypedList(arrayList);
                return true;
            }
            case 9: {
                EventParcel event = F_2.a(parcel, EventParcel.CREATOR);
                String appId = parcel.readString();
                F_2.b(parcel);
                byte[] bytes = ((MeasurementServiceImpl) this).requestEventBytes(event, appId);
                reply.writeNoException();
                // writeByteArray also encodes a null array, which the proxy's createByteArray
                // turns back into null.
                reply.writeByteArray(bytes);
                return true;
            }
            case 10: {
                // A long, then three strings, the order sendValues writes them; reordering either
                // side would shift every field.
                long time = parcel.readLong();
                String screenName = parcel.readString();
                String screenClass = parcel.readString();
                String screenKey = parcel.readString();
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendValues(time, screenName, screenClass, screenKey);
                reply.writeNoException();
                return true;
            }
            case 11: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                String value = ((MeasurementServiceImpl) this).requestAppString(appInfo);
                reply.writeNoException();
                reply.writeString(value);
                return true;
            }
            case 12: {
                PropertyRecord record = F_2.a(parcel, PropertyRecord.CREATOR);
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendPropertyRecord(record, appInfo);
                reply.writeNoException();
                return true;
            }
            case 13: {
                PropertyRecord record = F_2.a(parcel, PropertyRecord.CREATOR);
                F_2.b(parcel);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(record);
                // Beyond a non-null record, its value must be non-null and its appId non-empty
                // before verifyAppId runs and anything is posted.
                Preconditions.checkNotNull(record.value);
                Preconditions.checkNotEmpty(record.appId);
                service.verifyAppId(record.appId, true);
                // The action is posted with a new PropertyRecord built from the received one, not
                // with the received instance itself.
                PropertyRecord copy = new PropertyRecord(record);
                service.post(new DeferredAction(service, copy, 1, false));
                reply.writeNoException();
                return true;
            }
            case 14: {
                String origin = parcel.readString();
                String prefix = parcel.readString();
                boolean internal = parcel.readInt() != 0;
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                List list = ((MeasurementServiceImpl) this).fetchUserPropertiesForApp(origin, prefix, internal, appInfo);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 15: {
                // The proxy writes null for this appId, and it is passed on to fetchUserProperties
                // unchanged.
                String appId = parcel.readString();
                String origin = parcel.readString();
                String prefix = parcel.readString();
                boolean internal = parcel.readInt() != 0;
                F_2.b(parcel);
                List list = ((MeasurementServiceImpl) this).fetchUserProperties(appId, origin, prefix, internal);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 16: {
                String origin = parcel.readString();
                String prefix = parcel.readString();
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                List list = ((MeasurementServiceImpl) this).fetchPropertyRecordsForApp(origin, prefix, appInfo);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 17: {
                // As in case 15, the proxy sends null here and it is forwarded as is.
                String appId = parcel.readString();
                String origin = parcel.readString();
                String prefix = parcel.readString();
                F_2.b(parcel);
                List list = ((MeasurementServiceImpl) this).fetchPropertyRecords(appId, origin, prefix);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 18: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).postAppInfo(appInfo);
                reply.writeNoException();
                return true;
            }
            case 19: {
                Bundle bundle = F_2.a(parcel, Bundle.CREATOR);
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).sendBundle(bundle, appInfo);
                reply.writeNoException();
                return true;
            }
            case 20: {
                AppInfoParcel appInfo = F_2.a(parcel, AppInfoParcel.CREATOR);
                F_2.b(parcel);
                ((MeasurementServiceImpl) this).notifyAppInfo(appInfo);
                reply.writeNoException();
                return true;
            }
            default:
                return false;
        }
    }
}
