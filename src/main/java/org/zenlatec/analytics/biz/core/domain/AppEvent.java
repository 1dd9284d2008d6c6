package org.zenlatec.analytics.biz.core.domain;

/**
 * One stored event. Text fields are never null, as the FlatBuffers strings built from them must
 * not be.
 */
public class AppEvent {

    private final int eventName;
    private final String eventValue;
    private final long time;
    private final int networkType;
    private final int fromId;
    private final String sessionID;
    private final int versionCode;
    private final String versionName;
    private final String channel;
    private final String moduleName;
    private final String strategyId;
    private long id;

    public AppEvent(int eventName, String eventValue, long time, int networkType, int fromId, String sessionID,
                    int versionCode, String versionName, String channel, String moduleName, String strategyId) {
        this.eventName = eventName;
        this.eventValue = nonNull(eventValue);
        this.time = time;
        this.networkType = networkType;
        this.fromId = fromId;
        this.sessionID = nonNull(sessionID);
        this.versionCode = versionCode;
        this.versionName = nonNull(versionName);
        this.channel = nonNull(channel);
        this.moduleName = nonNull(moduleName);
        this.strategyId = nonNull(strategyId);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The stored row id; 0 until the event is read back from the store.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public long getTime() {
        return time;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getFromId() {
        return fromId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getStrategyId() {
        return strategyId;
    }
}
