/*
 * Exposes this process's config store over Binder under the service name NeptuneRemoteConfigImpl.
 * register hands CoreServiceManager a supplier that builds a RemoteConfigProxy for that name, and
 * getProxy asks CoreServiceManager for the same name and wraps the binder with the AIDL
 * asInterface. Each remote getter reads ConfigManager.get() in the serving process.
 */
package neptune.config2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.bridevo.coreservice.CoreServiceManager;
import org.welmero.INeptuneRemoteConfig;
import org.welmero.extention.PlanetNeptune;

public class RemoteConfigProxy extends INeptuneRemoteConfig.Stub {
    private RemoteConfigProxy() {
    }

    /**
     * Builds a proxy only for the one service name and returns null for any other name.
     */
    private static final CoreServiceManager.ServiceSupplier supplier = new CoreServiceManager.ServiceSupplier() {
        @Override
        public IBinder get(Context context, String name) {
            if ("NeptuneRemoteConfigImpl".equals(name)) {
                return new RemoteConfigProxy();
            }
            return null;
        }
    };

    public static INeptuneRemoteConfig getProxy() {
        return (INeptuneRemoteConfig) CoreServiceManager.getService(PlanetNeptune.getContext(), "NeptuneRemoteConfigImpl", new CoreServiceManager.BinderInterfaceSupplier() {
            @Override
            public IInterface asInterface(IBinder binder) {
                return toRemoteConfig(binder);
            }

            public INeptuneRemoteConfig toRemoteConfig(IBinder binder) {
                // The generated asInterface returns the local stub when the binder lives in this
                // process and a Binder proxy otherwise.
                return RemoteConfigProxy.asInterface(binder);
            }
        });
    }

    public static void register() {
        CoreServiceManager.registerServiceSupplier(supplier);
    }

    @Override
    public String getString(String key, String defaultValue) throws RemoteException {
        return ConfigManager.get().getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) throws RemoteException {
        return ConfigManager.get().getLong(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) throws RemoteException {
        return ConfigManager.get().getDouble(key, defaultValue);
    }
}
