/*
 * Pairs an app id with a user property for a binder. writeToParcel writes appId and then passes
 * the parcel and value to F_2.c. createFromParcel reads appId first and then takes the value from
 * F_2.a.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.F_2;

/** A user property kept as a record of the app it is for. */
public final class PropertyRecord implements Parcelable {
    public static final Creator<PropertyRecord> CREATOR = new Creator<PropertyRecord>() {
        @Override
        public PropertyRecord createFromParcel(Parcel in) {
            return new PropertyRecord(in.readString(), F_2.a(in, UserPropertyParcel.CREATOR));
        }

        @Override
        public PropertyRecord[] newArray(int size) {
            return new PropertyRecord[size];
        }
    };

    /**
     * The field is not final because sendPropertyRecord overwrites it with the verified caller's
     * app id before copying the record.
     */
    public String appId;
    public final UserPropertyParcel value;

    public PropertyRecord(String appId, UserPropertyParcel value) {
        this.appId = appId;
        this.value = value;
    }

    /**
     * The new record shares the same value object, but its appId is a separate field that can
     * change without touching the original.
     */
    public PropertyRecord(PropertyRecord record) {
        this(record.appId, record.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        F_2.c(out, value);
    }
}
