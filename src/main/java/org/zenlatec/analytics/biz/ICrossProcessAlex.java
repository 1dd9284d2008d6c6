package org.zenlatec.analytics.biz;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.zenlatec.analytics.IStatusCallback;

/**
 * The analytics service, published under "xAlex" through CoreServiceManager. Threshold calls pass
 * the AlexThreshold ordinal.
 */
public interface ICrossProcessAlex extends IInterface {

    /** Starts the service with the host's config class name. */
    void logEvent(String configClassName) throws RemoteException;

    void registerListener(IStatusCallback callback) throws RemoteException;

    void unregisterListener(IStatusCallback callback) throws RemoteException;

    /** A status bundle keyed "a_bg_cad_key" (lifecycle bits) for the usage tracker. */
    void setUserProperties(Bundle status) throws RemoteException;

    void configure(int ordinal, int value) throws RemoteException;

    long getLastEventTime(int ordinal) throws RemoteException;

    boolean isFeatureSupported(int ordinal) throws RemoteException;

    /** Experience plan. */
    void setEnabled(boolean enable) throws RemoteException;

    boolean isReady() throws RemoteException;

    /** Strict mode. */
    void setDebugMode(boolean enable) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    /** Stores the event; with AUTO flush an upload follows after a short delay. */
    void logEventWithParams(String module, int eventId, Bundle params, int sessionId, int flushBehavior, long time,
                            boolean encrypt, boolean secondaryProperties) throws RemoteException;

    /** Stores the event; with AUTO flush the module's events are uploaded at once. */
    void logEventAsync(String module, int eventId, Bundle params, int sessionId, int flushBehavior, long time,
                       boolean encrypt, boolean secondaryProperties) throws RemoteException;

    /** Uploads the module's stored events now. */
    void endSession(String module) throws RemoteException;

    /** Counts one occurrence of the named event. */
    void startSession(String name) throws RemoteException;

    /** The default flush behaviour of the config. */
    int getServiceVersion() throws RemoteException;

    /** Records a process's started-activity count and returns the sum over all processes. */
    int queryStatus(int startedCount, int pid) throws RemoteException;

    public abstract class Stub extends Binder implements ICrossProcessAlex {
        private static final String DESCRIPTOR = "org.zenlatec.analytics.biz.ICrossProcessAlex";
        static final int TRANSACTION_logEvent = 1;
        static final int TRANSACTION_registerListener = 2;
        static final int TRANSACTION_unregisterListener = 3;
        static final int TRANSACTION_setUserProperties = 4;
        static final int TRANSACTION_configure = 5;
        static final int TRANSACTION_getLastEventTime = 6;
        static final int TRANSACTION_isFeatureSupported = 7;
        static final int TRANSACTION_setEnabled = 8;
        static final int TRANSACTION_isReady = 9;
        static final int TRANSACTION_setDebugMode = 10;
        static final int TRANSACTION_isInitialized = 11;
        static final int TRANSACTION_logEventWithParams = 12;
        static final int TRANSACTION_logEventAsync = 13;
        static final int TRANSACTION_endSession = 14;
        static final int TRANSACTION_startSession = 15;
        static final int TRANSACTION_getServiceVersion = 16;
        static final int TRANSACTION_queryStatus = 17;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICrossProcessAlex asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICrossProcessAlex)) {
                return new Proxy(iBinder);
            }
            return (ICrossProcessAlex) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_logEvent || code > TRANSACTION_queryStatus) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case TRANSACTION_logEvent:
                    logEvent(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerListener:
                    registerListener(IStatusCallback.StatusCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterListener:
                    unregisterListener(IStatusCallback.StatusCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_setUserProperties:
                    setUserProperties(data.readBundle(loader));
                    reply.writeNoException();
                    break;
                case TRANSACTION_configure:
                    configure(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getLastEventTime:
                    long value = getLastEventTime(data.readInt());
                    reply.writeNoException();
                    reply.writeLong(value);
                    break;
                case TRANSACTION_isFeatureSupported:
                    boolean supported = isFeatureSupported(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    break;
                case TRANSACTION_setEnabled:
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_isReady:
                    boolean ready = isReady();
                    reply.writeNoException();
                    reply.writeInt(ready ? 1 : 0);
                    break;
                case TRANSACTION_setDebugMode:
                    setDebugMode(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_isInitialized:
                    boolean initialized = isInitialized();
                    reply.writeNoException();
                    reply.writeInt(initialized ? 1 : 0);
                    break;
                case TRANSACTION_logEventWithParams:
                case TRANSACTION_logEventAsync:
                    String module = data.readString();
                    int eventId = data.readInt();
                    Bundle params = data.readBundle(loader);
                    int sessionId = data.readInt();
                    int flushBehavior = data.readInt();
                    long time = data.readLong();
                    boolean encrypt = data.readInt() != 0;
                    boolean secondaryProperties = data.readInt() != 0;
                    if (code == TRANSACTION_logEventAsync) {
                        logEventAsync(module, eventId, params, sessionId, flushBehavior, time, encrypt, secondaryProperties);
                    } else {
                        logEventWithParams(module, eventId, params, sessionId, flushBehavior, time, encrypt, secondaryProperties);
                    }
                    reply.writeNoException();
                    break;
                case TRANSACTION_endSession:
                    endSession(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_startSession:
                    startSession(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getServiceVersion:
                    int version = getServiceVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    break;
                default:
                    int total = queryStatus(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(total);
                    break;
            }
            return true;
        }

        /**
         * Each call is a synchronous transaction; readException rethrows what the service reported.
         */
        private static class Proxy implements ICrossProcessAlex {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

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

            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void logEvent(String configClassName) throws RemoteException {
                Parcel data = obtain();
                data.writeString(configClassName);
                call(TRANSACTION_logEvent, data).recycle();
            }

            public void registerListener(IStatusCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerListener, data).recycle();
            }

            public void unregisterListener(IStatusCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterListener, data).recycle();
            }

            public void setUserProperties(Bundle status) throws RemoteException {
                Parcel data = obtain();
                data.writeBundle(status);
                call(TRANSACTION_setUserProperties, data).recycle();
            }

            public void configure(int ordinal, int value) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(ordinal);
                data.writeInt(value);
                call(TRANSACTION_configure, data).recycle();
            }

            public long getLastEventTime(int ordinal) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(ordinal);
                Parcel reply = call(TRANSACTION_getLastEventTime, data);
                long value = reply.readLong();
                reply.recycle();
                return value;
            }

            public boolean isFeatureSupported(int ordinal) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(ordinal);
                return readBoolean(call(TRANSACTION_isFeatureSupported, data));
            }

            public void setEnabled(boolean enable) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setEnabled, data).recycle();
            }

            public boolean isReady() throws RemoteException {
                return readBoolean(call(TRANSACTION_isReady, obtain()));
            }

            public void setDebugMode(boolean enable) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setDebugMode, data).recycle();
            }

            public boolean isInitialized() throws RemoteException {
                return readBoolean(call(TRANSACTION_isInitialized, obtain()));
            }

            public void logEventWithParams(String module, int eventId, Bundle params, int sessionId, int flushBehavior,
                                           long time, boolean encrypt, boolean secondaryProperties) throws RemoteException {
                call(TRANSACTION_logEventWithParams, writeEvent(module, eventId, params, sessionId, flushBehavior, time,
                        encrypt, secondaryProperties)).recycle();
            }

            public void logEventAsync(String module, int eventId, Bundle params, int sessionId, int flushBehavior,
                                      long time, boolean encrypt, boolean secondaryProperties) throws RemoteException {
                call(TRANSACTION_logEventAsync, writeEvent(module, eventId, params, sessionId, flushBehavior, time,
                        encrypt, secondaryProperties)).recycle();
            }

            public void endSession(String module) throws RemoteException {
                Parcel data = obtain();
                data.writeString(module);
                call(TRANSACTION_endSession, data).recycle();
            }

            public void startSession(String name) throws RemoteException {
                Parcel data = obtain();
                data.writeString(name);
                call(TRANSACTION_startSession, data).recycle();
            }

            public int getServiceVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getServiceVersion, obtain());
                int version = reply.readInt();
                reply.recycle();
                return version;
            }

            public int queryStatus(int startedCount, int pid) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(startedCount);
                data.writeInt(pid);
                Parcel reply = call(TRANSACTION_queryStatus, data);
                int total = reply.readInt();
                reply.recycle();
                return total;
            }

            private static Parcel writeEvent(String module, int eventId, Bundle params, int sessionId, int flushBehavior,
                                             long time, boolean encrypt, boolean secondaryProperties) {
                Parcel data = obtain();
                data.writeString(module);
                data.writeInt(eventId);
                data.writeBundle(params);
                data.writeInt(sessionId);
                data.writeInt(flushBehavior);
                data.writeLong(time);
                data.writeInt(encrypt ? 1 : 0);
                data.writeInt(secondaryProperties ? 1 : 0);
                return data;
            }

            private static boolean readBoolean(Parcel reply) {
                boolean value = reply.readInt() != 0;
                reply.recycle();
                return value;
            }
        }
    }
}
