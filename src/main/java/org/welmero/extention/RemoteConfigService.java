/*
 * Exposes remote config module management as a binder service named "NeptuneImpl". The supplier
 * registered by install builds the service on request. getService gives callers an INeptune proxy
 * for that binder, and each call hands its modules or class names on to NeptuneScheduler.
 */
package org.welmero.extention;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;

import org.bridevo.coreservice.CoreServiceManager;
import org.welmero.INeptune;

/**
 * Each binder method hands its arguments to the shared NeptuneScheduler.
 */
public class RemoteConfigService extends INeptune.Stub {
	private RemoteConfigService(){

	}

	@Override
	public void onMainActivityStart() throws RemoteException {
	}

	@Override
	public void addRemoteConfigModule(List<String> modules) throws RemoteException {
		if (modules == null || modules.isEmpty()) {
			return;
		}
		// Empty or null lists stop above, so the scheduler never sees them.
		NeptuneScheduler.getInstance().addModules(modules);
	}

	@Override
	public void removeRemoteConfigModule(String module) throws RemoteException {
		if (TextUtils.isEmpty(module)) {
			return;
		}
		NeptuneScheduler.getInstance().removeModule(module);
	}

	@Override
	public void setRemoteConfigModules(List<String> classNames) throws RemoteException {
		NeptuneScheduler.getInstance().registerAccessors(classNames);
	}
	
	/**
	 * Builds a new service for each "NeptuneImpl" request and returns null for any other name.
	 */
	static final CoreServiceManager.ServiceSupplier serviceSupplier = new CoreServiceManager.ServiceSupplier() {
		
		@Override
		public IBinder get(Context context, String name) {
			if ("NeptuneImpl".equals(name)) {
				return new RemoteConfigService();
			}
			return null;
		}
	};

	static void registerServiceSupplier() {
		CoreServiceManager.registerServiceSupplier(serviceSupplier);
	}

    /**
     * 远程获取Sevice接口
     */

    public static INeptune getService(Context context) {
        // Casts the manager's result to INeptune. Callers must handle null, as PlanetNeptune does.
        return (INeptune) CoreServiceManager.getService(context,
                "NeptuneImpl", new CoreServiceManager.BinderInterfaceSupplier() {

                    @Override
                    public IInterface asInterface(IBinder binder) {
                        return toNeptune(binder);
                    }

                    public INeptune toNeptune(IBinder binder) {
                        return INeptune.Stub.asInterface(binder);
                    }
                });
    }
}
