package com.selnolix.localserver.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in of the device's local license service (binder
 * com.selnolix.localserver.service.aidl.LocalServer; part of the TV's system, not available). It
 * refuses every request: code -1 and a reply that is not successful. {@link #requests} counts them.
 */
public class LocalServerService extends Binder {

    public static final String DESCRIPTOR = "com.selnolix.localserver.service.aidl.LocalServer";

    public int requests;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String key = data.readString();
        requests++;
        reply.writeNoException();
        reply.writeInt(-1);
        reply.writeInt(1);
        reply.writeString("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><successful>no</successful>"
                + "<reason>" + key + " refused</reason></response>");
        return true;
    }
}
