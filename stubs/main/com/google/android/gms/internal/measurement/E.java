// Stand-in for a measurement SDK internal (its binder stub base), written from its callers.
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class E extends Binder implements IInterface {
    public E(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Checks the caller's interface token and hands the call to g; codes g refuses go to Binder. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
            if (g(code, data, reply)) {
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    public abstract boolean g(int code, Parcel data, Parcel reply);
}
