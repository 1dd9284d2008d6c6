package org.bridevo.coreservice;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Finds binder services by name. Each module registers a {@link ServiceSupplier} that answers for
 * its own names; the services live in the app's one process, so a lookup asks the suppliers here.
 */
public final class CoreServiceManager {

    /**
     * Gives the binder of a service name it serves, and null for any other name.
     */
    public interface ServiceSupplier {
        IBinder get(Context context, String name);
    }

    /**
     * Turns a service binder into the caller's interface, usually through the interface's
     * Stub.asInterface.
     */
    public interface BinderInterfaceSupplier {
        IInterface asInterface(IBinder binder);
    }

    /**
     * Kept in registration order; registering the same supplier again adds nothing.
     */
    private static final Set<ServiceSupplier> suppliers = new CopyOnWriteArraySet<ServiceSupplier>();

    private CoreServiceManager() {
    }

    public static void registerServiceSupplier(ServiceSupplier supplier) {
        if (supplier != null) {
            suppliers.add(supplier);
        }
    }

    /**
     * Returns the interface of the binder that the first supplier gives for name, or null when no
     * supplier serves it.
     */
    public static IInterface getService(Context context, String name, BinderInterfaceSupplier binderInterfaceSupplier) {
        for (ServiceSupplier supplier : suppliers) {
            IBinder binder = supplier.get(context, name);
            if (binder != null) {
                return binderInterfaceSupplier.asInterface(binder);
            }
        }
        return null;
    }
}
