package org.zenlatec.analytics;

/**
 * Service-side setters for thresholds, which AlexThreshold keeps package-private.
 */
public class AlexSettings {

    public static void setThreshold(AlexThreshold threshold, int value) {
        threshold.setValue(value);
    }

    public static void setEnabled(AlexThreshold threshold, boolean enable) {
        threshold.setConfigValue(enable);
    }

    public static void setByOrdinal(int ordinal, int value) {
        AlexThreshold.setByOrdinal(ordinal, value);
    }
}
