/*
 * Declares the settings an analytics client supplies: identity, channel, version, server
 * addresses, flush behaviour and device flags.
 */
package org.zenlatec.analytics;

import java.util.List;

public interface IAlexConfigBuilder {

    int getFlushBehavior();

    List<String> getTags();

    String getClientID();

    String getChannel();

    boolean isRealtimeMode();

    boolean isBrandWithA();

    int getVersionCode();

    String getVersionName();

    String getServerUrl();

    String getAdvertisementServerUrl();

    boolean isPad();

    String getFakeIp();

    String getOldClientID();

}
