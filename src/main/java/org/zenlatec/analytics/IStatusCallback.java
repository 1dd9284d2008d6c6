package org.zenlatec.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Called by the analytics service to gather the host's states into the given bundle, which is
 * sent back to the caller (inout).
 */
public interface IStatusCallback extends IInterface {
    void collectStatus(Bundle parameters) throws RemoteException;

    public abstract static class StatusCallbackStub extends Binder implements IStatusCallback {
        private static final String DESCRIPTOR = "org.zenlatec.analytics.IStatusCallback";
        static final int TRANSACTION_collectStatus = 1;

        public StatusCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStatusCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IStatusCallback)) {
                return new Proxy(iBinder);
            }
            return (IStatusCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_collectStatus:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle parameters = data.readBundle(getClass().getClassLoader());
                    collectStatus(parameters);
                    reply.writeNoException();
                    reply.writeBundle(parameters);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IStatusCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The states the callee wrote are copied back into the caller's bundle.
             */
            public void collectStatus(Bundle parameters) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(parameters);
                    this.remote.transact(TRANSACTION_collectStatus, data, reply, 0);
                    reply.readException();
                    Bundle result = reply.readBundle(getClass().getClassLoader());
                    if (parameters != null && result != null) {
                        parameters.putAll(result);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
