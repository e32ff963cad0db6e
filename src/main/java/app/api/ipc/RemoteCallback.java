package app.api.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push connection service (CoreService) as it offers itself to the NotifyService: subscribe to /
 * drop the push topics. Binder interface written the way aidl would generate it; the same contract
 * as app.core.push.RemoteService (same descriptor and codes), which the NotifyService binds with.
 */
public interface RemoteCallback extends IInterface {

    String DESCRIPTOR = app.core.push.RemoteService.DESCRIPTOR;
    int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 1;

    void subscribe() throws RemoteException;

    void unsubscribe() throws RemoteException;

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
                case TRANSACTION_subscribe:
                    data.enforceInterface(DESCRIPTOR);
                    subscribe();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unsubscribe:
                    data.enforceInterface(DESCRIPTOR);
                    unsubscribe();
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
            public void subscribe() throws RemoteException {
                call(TRANSACTION_subscribe);
            }

            @Override
            public void unsubscribe() throws RemoteException {
                call(TRANSACTION_unsubscribe);
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
