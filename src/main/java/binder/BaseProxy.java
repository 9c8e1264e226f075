package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of a binder interface: requests carry its token, replies are checked for an exception. */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    /** The int the proxies pass carries nothing this base uses. */
    public BaseProxy(IBinder remote, String descriptor, int unused) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public Parcel newRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends data (recycled here) under code and returns the reply past its exception header; the
     * caller recycles it.
     */
    public Parcel callForReply(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        boolean read = false;
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            read = true;
            return reply;
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            data.recycle();
            if (!read) {
                reply.recycle();
            }
        }
    }

    public void call(int code, Parcel data) {
        callForReply(code, data).recycle();
    }
}
