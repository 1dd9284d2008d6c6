/*
 * Sends events to the IStatisticsListener taken from PlanetNeptune's config. Sampling can gate an
 * event, using a rate read from remote config with a default of 10. An event is dropped without
 * notice when the config or the listener is null.
 */
package org.welmero.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;

import org.obvabex.common.utils.SamplingUserUtil;
import org.welmero.NeptuneConfigBuilder;
import org.welmero.NeptuneRemoteConfig;
import org.welmero.extention.PlanetNeptune;

@SuppressLint("LongLogTag")
public final class NeptuneStatistics {

    /**
     * Logs under the model name "neptune".
     */
    public static void logEvent(int eventId, Bundle bundle, boolean isSampling) {
        logEvent(eventId,"neptune",bundle,isSampling);
    }

    public static void logEvent(int eventId, String modelName, Bundle bundle, boolean isSampling) {
        if (isSampling) {
            int i_sample = NeptuneRemoteConfig.getInt("yGMhWU0", 10);
            if (!SamplingUserUtil.hitSamplingUser(PlanetNeptune.getContext(), i_sample)) {
                return;
            }
        }
        NeptuneConfigBuilder config = PlanetNeptune.getInstance().getNeptuneConfig();
        if (config != null) {
            IStatisticsListener listener = config.getStatisticListener();
            if (listener != null) {
                listener.logEvent(eventId, modelName, bundle);
            }
        }
    }

    /**
     * Runs the same sampling test that logEvent applies when isSampling is true.
     */
    public static boolean hitSampling() {
        int i_sample = NeptuneRemoteConfig.getInt("yGMhWU0", 10);
        return SamplingUserUtil.hitSamplingUser(PlanetNeptune.getContext(), i_sample);
    }

}
