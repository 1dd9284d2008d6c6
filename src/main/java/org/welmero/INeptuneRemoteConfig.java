package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The remote config getters, served in the app's process through CoreServiceManager
 * ("NeptuneRemoteConfigImpl").
 */
public interface INeptuneRemoteConfig extends IInterface {

    String getString(String key, String defaultValue) throws RemoteException;

    long getLong(String key, long defaultValue) throws RemoteException;

    double getDouble(String key, double defaultValue) throws RemoteException;

    abstract class Stub extends Binder implements INeptuneRemoteConfig {
        private static final String DESCRIPTOR = "org.welmero.INeptuneRemoteConfig";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INeptuneRemoteConfig asInterface(IBinder binder) {
            return binder == null ? null : (INeptuneRemoteConfig) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
