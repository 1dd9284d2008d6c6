package org.welmero;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;

import org.bridevo.sharedpref.RegistrationUtil;
import org.pelrivel.ShumengDelegate;
import org.welmero.extention.PlanetNeptune;

/**
 * The app's entry to Neptune: install in attachBaseContext (or a provider's onCreate), then init.
 */
public class Neptune {

    public static void install(Application application) {
        PlanetNeptune.install(application);
    }

    public static void init(Application application, NeptuneConfigBuilder config) {
        PlanetNeptune.init(application, config);
    }

    public static void setUncoupledFantasyAgree(Context context, boolean uncoupled) {
        PlanetNeptune.setUncoupledFantasyAgree(context, uncoupled);
    }

    public static void onMainActivityStart() {
        PlanetNeptune.onMainActivityStart();
    }

    /**
     * Starts the device-id SDK through its wrapper, when the wrapper is in the app.
     */
    public static void initShuMeng(Context context) {
        Object shumeng = newInstanceForClassName("com.welmero.shumeng.Shumeng");
        if (shumeng instanceof ShumengDelegate) {
            ((ShumengDelegate) shumeng).go(context, RegistrationUtil.getChannelId(context), null);
        }
    }

    /**
     * A new instance through the no-argument constructor (private ones too); null when the class
     * is not in the app or cannot be made.
     */
    public static Object newInstanceForClassName(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
