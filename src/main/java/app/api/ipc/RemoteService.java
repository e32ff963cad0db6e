package app.api.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The NotifyService as the push connection service (CoreService) sees it: the topics to subscribe
 * and deliver(message) for each message that arrived. Binder interface written the way aidl would
 * generate it; the same contract as app.core.push.RemoteCallback (same descriptor and codes), which
 * the NotifyService implements.
 */
public interface RemoteService extends IInterface {

    String DESCRIPTOR = app.core.push.RemoteCallback.DESCRIPTOR;
    int TRANSACTION_getTopics = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_deliver = IBinder.FIRST_CALL_TRANSACTION + 1;

    String[] getTopics() throws RemoteException;

    void deliver(String message) throws RemoteException;

    abstract class Stub extends Binder implements RemoteService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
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
                case TRANSACTION_deliver:
                    data.enforceInterface(DESCRIPTOR);
                    deliver(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteService {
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
            public void deliver(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(TRANSACTION_deliver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
