package com.dratavia.abc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The room monitor service's binder interface (RoomService implements Stub, RemoteServiceConnection calls it).
 * The service runs in the app's own process, so the binder is handed over as a local object.
 */
public interface IRoomService extends IInterface {
    void setUserInfo(String type, String value) throws RemoteException;

    void enterRoom(String url, long delay) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void leaveRoom(long nanoTime) throws RemoteException;

    void sendMessage(long duration, String videoURL) throws RemoteException;

    abstract class Stub extends Binder implements IRoomService {
        private static final String DESCRIPTOR = "com.dratavia.abc.IRoomService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRoomService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRoomService ? (IRoomService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
