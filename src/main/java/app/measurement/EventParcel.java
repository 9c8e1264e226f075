/*
 * Moves an event across a binder. writeToParcel writes the name, the params bundle and the time in
 * that order, and createFromParcel reads them back in the same order.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** An event: its name, parameters and time. */
public final class EventParcel implements Parcelable {
    public static final Creator<EventParcel> CREATOR = new Creator<EventParcel>() {
        @Override
        public EventParcel createFromParcel(Parcel in) {
            // The bundle is read with this class's loader, so parcelable values of app classes
            // inside params can be rebuilt.
            return new EventParcel(in.readString(), in.readBundle(EventParcel.class.getClassLoader()), in.readLong());
        }

        @Override
        public EventParcel[] newArray(int size) {
            return new EventParcel[size];
        }
    };

    public final String name;
    public final Bundle params;
    /**
     * On the screen_view path this is the System.currentTimeMillis() taken in sendBundle, which is
     * epoch milliseconds.
     */
    public final long time;

    public EventParcel(String name, Bundle params, long time) {
        this.name = name;
        this.params = params;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeBundle(params);
        out.writeLong(time);
    }
}
