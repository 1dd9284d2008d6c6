package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Neptune's service interface, served in the app's process through CoreServiceManager
 * ("NeptuneImpl").
 */
public interface INeptune extends IInterface {

    void onMainActivityStart() throws RemoteException;

    void addRemoteConfigModule(List<String> modules) throws RemoteException;

    void removeRemoteConfigModule(String module) throws RemoteException;

    void setRemoteConfigModules(List<String> accessorClassNames) throws RemoteException;

    abstract class Stub extends Binder implements INeptune {
        private static final String DESCRIPTOR = "org.welmero.INeptune";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INeptune asInterface(IBinder binder) {
            return binder == null ? null : (INeptune) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
