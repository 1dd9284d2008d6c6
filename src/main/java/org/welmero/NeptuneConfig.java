package org.welmero;

public class NeptuneConfig {
    /**
     * Logs the requests and answers of the Neptune models.
     */
    public static final boolean KEY_LOG_ENABLE = false;
}
