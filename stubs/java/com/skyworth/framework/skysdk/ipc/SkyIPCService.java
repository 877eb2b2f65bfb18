package com.skyworth.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in of the TV system's IPC service (binder IIPCConnector; the real service is part of the
 * TV's system). It keeps the command receivers that apps register, hands them commands through
 * the ICmdReceiver binder calls, and keeps every command that an app sends in {@link #sent}.
 */
public class SkyIPCService extends Binder {

    public static final String CONNECTOR = "com.skyworth.framework.skysdk.ipc.IIPCConnector";
    public static final String RECEIVER = "com.skyworth.framework.skysdk.ipc.ICmdReceiver";

    public static class Sent {
        public int target;
        public byte[] header;
        public byte[] body;
    }

    public final Map<Integer, IBinder> receivers = new HashMap<>();
    public final BlockingQueue<Sent> sent = new LinkedBlockingQueue<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(CONNECTOR);
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            case 2:
                data.enforceInterface(CONNECTOR);
                Sent cmd = new Sent();
                cmd.target = data.readInt();
                cmd.header = data.createByteArray();
                cmd.body = data.createByteArray();
                sent.add(cmd);
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(CONNECTOR);
                int sessionId = data.readInt();
                data.readString();
                IBinder receiver = data.readStrongBinder();
                synchronized (receivers) {
                    receivers.put(sessionId, receiver);
                }
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface(CONNECTOR);
                synchronized (receivers) {
                    receivers.remove(data.readInt());
                }
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** Hands a command from sourceId to the receiver that session targetId registered. */
    public void notify(int targetId, int sourceId, byte[] header, byte[] body) throws RemoteException {
        IBinder receiver;
        synchronized (receivers) {
            receiver = receivers.get(targetId);
        }
        if (receiver == null) {
            throw new RemoteException("no receiver for session " + targetId);
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RECEIVER);
            data.writeInt(sourceId);
            data.writeByteArray(header);
            data.writeByteArray(body);
            receiver.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
