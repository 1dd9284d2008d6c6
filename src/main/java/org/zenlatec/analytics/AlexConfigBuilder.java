/*
 * Base config for the analytics library, to be subclassed and passed as a class to Alex.init, with
 * defaults of version 0, not a tablet, an empty fake IP, flush behavior AUTO sent as ordinal 0,
 * and realtime mode off. The two server URLs are read from ClientInfo with AlexManager's context,
 * taking the brand variants whenever isBrandWithA returns true.
 */
package org.zenlatec.analytics;

import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.ClientInfo;

public abstract class AlexConfigBuilder implements IAlexConfigBuilder {
    protected AlexConfigBuilder() {
    }
    
    @Override
    public int getVersionCode() {
        return 0;
    }
    
    @Override
    public boolean isPad() {
        return false;
    }
    
    @Override
    public String getFakeIp() {
        return "";
    }

    @Override
    public int getFlushBehavior() {
        return Alex.FlushBehavior.AUTO.ordinal();
    }

    @Override
    public String getServerUrl() {
        // AlexManager.getContext is read on each call, so this needs a context already attached
        // through Alex.install or Alex.init.
        return isBrandWithA() ? ClientInfo.getBrandServerUrl(AlexManager.getContext())
            : ClientInfo.getServerUrl(AlexManager.getContext());
    }

    @Override
    public String getAdvertisementServerUrl() {
        return isBrandWithA() ? ClientInfo.getBrandAdvertisementServerUrl(AlexManager.getContext())
            : ClientInfo.getAdvertisementServerUrl(AlexManager.getContext());
    }

    @Override
    public boolean isRealtimeMode() {
        return false;
    }
    
}
