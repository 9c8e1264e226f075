/*
 * Carries one app id across a binder. writeToParcel writes only that string, and createFromParcel
 * reads it back as the single field.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** The app a call is made for. */
public final class AppInfoParcel implements Parcelable {
    public static final Creator<AppInfoParcel> CREATOR = new Creator<AppInfoParcel>() {
        @Override
        public AppInfoParcel createFromParcel(Parcel in) {
            return new AppInfoParcel(in.readString());
        }

        @Override
        public AppInfoParcel[] newArray(int size) {
            return new AppInfoParcel[size];
        }
    };

    public final String appId;

    public AppInfoParcel(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
    }
}
