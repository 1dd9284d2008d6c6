/*
 * Defines a Binder interface that carries one callback, the name and key of a changed preference,
 * from one process to another. A listener subclasses Stub, whose onTransact decodes incoming calls
 * into sharedPreferenceChanged. On the calling side, asInterface wraps a remote binder in Proxy,
 * which packs both strings into a Parcel and sends them with the transaction code, so the two
 * sides must agree on the descriptor and on argument order.
 */
package org.bridevo.sharedpref;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICrossProcessSharedPreferenceChangeListener extends IInterface {
    void sharedPreferenceChanged(String prefName, String key) throws RemoteException;

    public abstract class Stub extends Binder implements ICrossProcessSharedPreferenceChangeListener {
        /**
         * Proxy writes this interface token first and enforceInterface in onTransact checks it, so
         * both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "org.bridevo.sharedpref.ICrossProcessSharedPreferenceChangeListener";
        static final int TRANSACTION_sharedPreferenceChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder living in this process hands back its local
         * Stub, so calls skip marshalling; any other binder is wrapped in a Proxy.
         */
        public static ICrossProcessSharedPreferenceChangeListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICrossProcessSharedPreferenceChangeListener)) {
                return new Proxy(iBinder);
            }
            return (ICrossProcessSharedPreferenceChangeListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sharedPreferenceChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: preference name first,
                    // then key.
                    sharedPreferenceChanged(data.readString(), data.readString());
                    // Lets the caller's readException see that the call finished without an
                    // exception.
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION is the standard code a caller sends to ask which interface
                // descriptor this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICrossProcessSharedPreferenceChangeListener {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void sharedPreferenceChanged(String prefName, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(prefName);
                    data.writeString(key);
                    // Flags 0 makes this a two-way call that blocks until the receiver has filled
                    // reply.
                    this.remote.transact(Stub.TRANSACTION_sharedPreferenceChanged, data, reply, 0);
                    // Rethrows on this side any exception the receiver wrote into reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
