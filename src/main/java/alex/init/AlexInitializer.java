package alex.init;

import android.content.Context;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.IAlexConfigBuilder;

import alex.config.RemoteConfigFetcher;

public class AlexInitializer {

    /**
     * Loads the thresholds kept in preferences.
     */
    public static void initialize(Context context) {
        AlexThreshold.init();
    }

    /**
     * Called on process start and on each switch between foreground and background.
     */
    public static void reportLifecycle(Context context, IAlexConfigBuilder config, String reason) {
        RemoteConfigFetcher.scheduleFetch(context, config);
    }
}
