package app.core.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The NotifyService as it offers itself to the push connection service (CoreService): the topics to
 * subscribe and the messages that arrived on them. Binder interface written the way aidl would
 * generate it; CoreService binds with app.api.ipc.RemoteService, the same contract (same descriptor
 * and codes, onMessage there is called deliver).
 */
public interface RemoteCallback extends IInterface {

    String DESCRIPTOR = "app.core.push.IPushReceiver";
    int TRANSACTION_getTopics = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

    String[] getTopics() throws RemoteException;

    void onMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements RemoteCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteCallback) {
                return (RemoteCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getTopics: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] topics = getTopics();
                    reply.writeNoException();
                    reply.writeStringArray(topics);
                    return true;
                }
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String[] getTopics() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTopics, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
