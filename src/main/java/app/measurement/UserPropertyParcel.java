/*
 * Carries a user property across a binder. The constructor copies all four fields of a
 * UserProperty. writeToParcel writes name, origin, value and time, and createFromParcel reads them
 * back in that order into a new UserProperty.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** A user property on the wire; its value is a String, Long, Double or Boolean. */
public final class UserPropertyParcel implements Parcelable {
    public static final Creator<UserPropertyParcel> CREATOR = new Creator<UserPropertyParcel>() {
        @Override
        public UserPropertyParcel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order they were
            // written: name, origin, value, time.
            return new UserPropertyParcel(new UserProperty(in.readString(), in.readString(),
                    in.readValue(UserPropertyParcel.class.getClassLoader()), in.readLong()));
        }

        @Override
        public UserPropertyParcel[] newArray(int size) {
            return new UserPropertyParcel[size];
        }
    };

    public final String name;
    public final String origin;
    public final Object value;
    public final long time;

    public UserPropertyParcel(UserProperty property) {
        this.name = property.name;
        this.origin = property.origin;
        this.value = property.value;
        this.time = property.time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(origin);
        // writeValue tags the value with its type, so readValue returns a String, Long, Double or
        // Boolean as the same type it was written.
        out.writeValue(value);
        out.writeLong(time);
    }
}
