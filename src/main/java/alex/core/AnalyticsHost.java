package alex.core;

import org.zenlatec.analytics.biz.DelegatingConfigBuilder;

/**
 * What UsageTracker needs from the service: its context and the host's config.
 */
interface AnalyticsHost {

    AnalyticsContext getAnalytics();

    DelegatingConfigBuilder getConfig();
}
