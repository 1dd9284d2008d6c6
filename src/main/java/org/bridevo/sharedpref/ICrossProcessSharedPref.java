package org.bridevo.sharedpref;

import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface of the shared preference service that {@link CrossProcessSharedPref} implements.
 */
public interface ICrossProcessSharedPref extends IInterface {
    CursorWindow getAll(String prefName) throws RemoteException;

    String getString(String prefName, String key, String defValue) throws RemoteException;

    List<String> getStringSet(String prefName, String key) throws RemoteException;

    int getInt(String prefName, String key, int defValue) throws RemoteException;

    long getLong(String prefName, String key, long defValue) throws RemoteException;

    float getFloat(String prefName, String key, float defValue) throws RemoteException;

    boolean getBoolean(String prefName, String key, boolean defValue) throws RemoteException;

    void setString(String prefName, String key, String value) throws RemoteException;

    void setInt(String prefName, String key, int value) throws RemoteException;

    void setLong(String prefName, String key, long value) throws RemoteException;

    void setFloat(String prefName, String key, float value) throws RemoteException;

    void setBoolean(String prefName, String key, boolean value) throws RemoteException;

    void setStringSet(String prefName, String key, List<String> value) throws RemoteException;

    void remove(String prefName, String key) throws RemoteException;

    void batchImportStrings(String prefName, Map items) throws RemoteException;

    void batchImportObject(String prefName, Bundle data) throws RemoteException;

    void clear(String prefName) throws RemoteException;

    boolean contains(String prefName, String key) throws RemoteException;

    void registerOnSharedPreferenceChangeKeyListener(String prefName, String listenKey,
            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

    void registerOnSharedPreferenceChangeListener(String prefName,
            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

    void unregisterOnSharedPreferenceChangeKeyListener(String prefName, String listenKey,
            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

    void unregisterOnSharedPreferenceChangeListener(String prefName,
            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

    public abstract class Stub extends Binder implements ICrossProcessSharedPref {
        private static final String DESCRIPTOR = "org.bridevo.sharedpref.ICrossProcessSharedPref";
        static final int TRANSACTION_getAll = 1;
        static final int TRANSACTION_getString = 2;
        static final int TRANSACTION_getStringSet = 3;
        static final int TRANSACTION_getInt = 4;
        static final int TRANSACTION_getLong = 5;
        static final int TRANSACTION_getFloat = 6;
        static final int TRANSACTION_getBoolean = 7;
        static final int TRANSACTION_setString = 8;
        static final int TRANSACTION_setInt = 9;
        static final int TRANSACTION_setLong = 10;
        static final int TRANSACTION_setFloat = 11;
        static final int TRANSACTION_setBoolean = 12;
        static final int TRANSACTION_setStringSet = 13;
        static final int TRANSACTION_remove = 14;
        static final int TRANSACTION_batchImportStrings = 15;
        static final int TRANSACTION_batchImportObject = 16;
        static final int TRANSACTION_clear = 17;
        static final int TRANSACTION_contains = 18;
        static final int TRANSACTION_registerOnSharedPreferenceChangeKeyListener = 19;
        static final int TRANSACTION_registerOnSharedPreferenceChangeListener = 20;
        static final int TRANSACTION_unregisterOnSharedPreferenceChangeKeyListener = 21;
        static final int TRANSACTION_unregisterOnSharedPreferenceChangeListener = 22;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICrossProcessSharedPref asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICrossProcessSharedPref)) {
                return new Proxy(iBinder);
            }
            return (ICrossProcessSharedPref) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getAll || code > TRANSACTION_unregisterOnSharedPreferenceChangeListener) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String prefName = data.readString();
            switch (code) {
                case TRANSACTION_getAll:
                    CursorWindow window = getAll(prefName);
                    reply.writeNoException();
                    if (window != null) {
                        reply.writeInt(1);
                        window.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getString:
                    String string = getString(prefName, data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(string);
                    return true;
                case TRANSACTION_getStringSet:
                    List<String> list = getStringSet(prefName, data.readString());
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                case TRANSACTION_getInt:
                    int intValue = getInt(prefName, data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case TRANSACTION_getLong:
                    long longValue = getLong(prefName, data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case TRANSACTION_getFloat:
                    float floatValue = getFloat(prefName, data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(floatValue);
                    return true;
                case TRANSACTION_getBoolean:
                    boolean booleanValue = getBoolean(prefName, data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(booleanValue ? 1 : 0);
                    return true;
                case TRANSACTION_setString:
                    setString(prefName, data.readString(), data.readString());
                    break;
                case TRANSACTION_setInt:
                    setInt(prefName, data.readString(), data.readInt());
                    break;
                case TRANSACTION_setLong:
                    setLong(prefName, data.readString(), data.readLong());
                    break;
                case TRANSACTION_setFloat:
                    setFloat(prefName, data.readString(), data.readFloat());
                    break;
                case TRANSACTION_setBoolean:
                    setBoolean(prefName, data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_setStringSet:
                    setStringSet(prefName, data.readString(), data.createStringArrayList());
                    break;
                case TRANSACTION_remove:
                    remove(prefName, data.readString());
                    break;
                case TRANSACTION_batchImportStrings:
                    batchImportStrings(prefName, data.readHashMap(getClass().getClassLoader()));
                    break;
                case TRANSACTION_batchImportObject:
                    batchImportObject(prefName, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_clear:
                    clear(prefName);
                    break;
                case TRANSACTION_contains:
                    boolean contained = contains(prefName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(contained ? 1 : 0);
                    return true;
                case TRANSACTION_registerOnSharedPreferenceChangeKeyListener:
                    registerOnSharedPreferenceChangeKeyListener(prefName, data.readString(),
                            ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerOnSharedPreferenceChangeListener:
                    registerOnSharedPreferenceChangeListener(prefName,
                            ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterOnSharedPreferenceChangeKeyListener:
                    unregisterOnSharedPreferenceChangeKeyListener(prefName, data.readString(),
                            ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterOnSharedPreferenceChangeListener(prefName,
                            ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            // The calls that return nothing end here.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICrossProcessSharedPref {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Starts a request parcel with the interface token and the preference name, which
             * every call sends first.
             */
            private static Parcel obtain(String prefName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                data.writeString(prefName);
                return data;
            }

            /**
             * Sends the request synchronously and returns the reply, positioned after the
             * exception header; the caller reads the result and recycles the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private static IBinder binderOf(ICrossProcessSharedPreferenceChangeListener listener) {
                return listener != null ? listener.asBinder() : null;
            }

            public CursorWindow getAll(String prefName) throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_getAll, obtain(prefName));
                try {
                    return reply.readInt() != 0 ? CursorWindow.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public String getString(String prefName, String key, String defValue) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeString(defValue);
                Parcel reply = call(Stub.TRANSACTION_getString, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public List<String> getStringSet(String prefName, String key) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                Parcel reply = call(Stub.TRANSACTION_getStringSet, data);
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            public int getInt(String prefName, String key, int defValue) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeInt(defValue);
                Parcel reply = call(Stub.TRANSACTION_getInt, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public long getLong(String prefName, String key, long defValue) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeLong(defValue);
                Parcel reply = call(Stub.TRANSACTION_getLong, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            public float getFloat(String prefName, String key, float defValue) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeFloat(defValue);
                Parcel reply = call(Stub.TRANSACTION_getFloat, data);
                try {
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                }
            }

            public boolean getBoolean(String prefName, String key, boolean defValue) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeInt(defValue ? 1 : 0);
                Parcel reply = call(Stub.TRANSACTION_getBoolean, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public void setString(String prefName, String key, String value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeString(value);
                call(Stub.TRANSACTION_setString, data).recycle();
            }

            public void setInt(String prefName, String key, int value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeInt(value);
                call(Stub.TRANSACTION_setInt, data).recycle();
            }

            public void setLong(String prefName, String key, long value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeLong(value);
                call(Stub.TRANSACTION_setLong, data).recycle();
            }

            public void setFloat(String prefName, String key, float value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeFloat(value);
                call(Stub.TRANSACTION_setFloat, data).recycle();
            }

            public void setBoolean(String prefName, String key, boolean value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeInt(value ? 1 : 0);
                call(Stub.TRANSACTION_setBoolean, data).recycle();
            }

            public void setStringSet(String prefName, String key, List<String> value) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                data.writeStringList(value);
                call(Stub.TRANSACTION_setStringSet, data).recycle();
            }

            public void remove(String prefName, String key) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                call(Stub.TRANSACTION_remove, data).recycle();
            }

            public void batchImportStrings(String prefName, Map items) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeMap(items);
                call(Stub.TRANSACTION_batchImportStrings, data).recycle();
            }

            public void batchImportObject(String prefName, Bundle bundle) throws RemoteException {
                Parcel data = obtain(prefName);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(Stub.TRANSACTION_batchImportObject, data).recycle();
            }

            public void clear(String prefName) throws RemoteException {
                call(Stub.TRANSACTION_clear, obtain(prefName)).recycle();
            }

            public boolean contains(String prefName, String key) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(key);
                Parcel reply = call(Stub.TRANSACTION_contains, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public void registerOnSharedPreferenceChangeKeyListener(String prefName, String listenKey,
                    ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(listenKey);
                data.writeStrongBinder(binderOf(listener));
                call(Stub.TRANSACTION_registerOnSharedPreferenceChangeKeyListener, data).recycle();
            }

            public void registerOnSharedPreferenceChangeListener(String prefName,
                    ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeStrongBinder(binderOf(listener));
                call(Stub.TRANSACTION_registerOnSharedPreferenceChangeListener, data).recycle();
            }

            public void unregisterOnSharedPreferenceChangeKeyListener(String prefName, String listenKey,
                    ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeString(listenKey);
                data.writeStrongBinder(binderOf(listener));
                call(Stub.TRANSACTION_unregisterOnSharedPreferenceChangeKeyListener, data).recycle();
            }

            public void unregisterOnSharedPreferenceChangeListener(String prefName,
                    ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
                Parcel data = obtain(prefName);
                data.writeStrongBinder(binderOf(listener));
                call(Stub.TRANSACTION_unregisterOnSharedPreferenceChangeListener, data).recycle();
            }
        }
    }
}
