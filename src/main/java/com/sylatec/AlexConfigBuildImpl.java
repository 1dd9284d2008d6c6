/*
 * Supplies the analytics config builder superclass with this app's fixed settings: two constant
 * server endpoints, realtime mode switched on, the brand flag off and no old client ID. Channel,
 * client ID and tags are read through RegistrationUtil with GlobalContext's context on every call
 * rather than cached, so each call reflects the registration data present at that moment. The
 * version name comes from InitProvider.
 */
package com.sylatec;

import java.util.List;

import org.zenlatec.analytics.AlexConfigBuilder;
import org.bridevo.sharedpref.RegistrationUtil;
import org.uma.GlobalContext;

public class AlexConfigBuildImpl extends AlexConfigBuilder {
    private static final String REAL_TIME_SERVER = "http://s.stats-host.example/v4/r/w";
    private static final String TIMER_TASK_SERVER = "http://sbiz.stats-host.example/v4/s/w";

    @Override
    public String getServerUrl() {
        return REAL_TIME_SERVER;
    }

    @Override
    public String getAdvertisementServerUrl() {
        return TIMER_TASK_SERVER;
    }

    @Override
    public boolean isRealtimeMode() {
        return true;
    }

    @Override
    public boolean isBrandWithA() {
        return false;
    }

    @Override
    public String getChannel() {
        return RegistrationUtil.getChannelId(GlobalContext.getContext());
    }

    @Override
    public String getClientID() {
        return RegistrationUtil.getClientId(GlobalContext.getContext());
    }

    /**
     * No earlier client ID is ever reported; callers get null rather than an empty string.
     */
    @Override
    public String getOldClientID() {
        return null;
    }

    @Override
    public List getTags() {
        return RegistrationUtil.getTags(GlobalContext.getContext());
    }

    @Override
    public String getVersionName() {
        return InitProvider.VERSION_NAME;
    }
}
