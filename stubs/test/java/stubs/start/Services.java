/*
 * The host's part for the services the app starts: Android creates each started service and
 * delivers its start command; Robolectric only records the start. Part of the start's host
 * stand-in, used while the start settles and by the tests that wait on the app's services.
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

public final class Services {

    private Services() {
    }

    /** Creates and starts each service the app started since the last call, in order. */
    public static void run(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Another app's service (the PlayStore's, listed by Robolectric when bound) runs in its host.
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }
}
