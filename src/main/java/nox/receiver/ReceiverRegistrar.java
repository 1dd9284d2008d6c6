package nox.receiver;

import android.app.Application;

/**
 * Registers the receivers Nox needs at runtime in every process.
 */
public class ReceiverRegistrar {

    public static void register(Application application) {
        UpdateReceiver.register(application);
    }
}
