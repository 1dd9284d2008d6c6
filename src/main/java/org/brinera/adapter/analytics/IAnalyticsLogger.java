package org.brinera.adapter.analytics;

import android.os.Bundle;

/**
 * 统计服务接口.
 * 
 */
public interface IAnalyticsLogger {

    /**
     * 记录一个事件。<br/>
     * 除非被调用flush()否则无法确定何时真正会将此事件上传.
     * 
     * @param eventId
     *            事件Id.每个事件需要在AnalyticsEvent中定义
     */
    public void logEvent(int eventId);

    /**
     * 记录一个带有Bundle参数的事件。<br/>
     * 除非被调用flush()否则无法确定何时真正会将此事件上传.
     * 
     * @param eventId
     *            事件Id. 每个事件需要在AnalyticsEvent中定义
     * @param parameters
     *            带有一些参数的Bundle
     */
    public void logEvent(int eventId, Bundle parameters);

    /**
     * 记录一个事件。<br/>
     * 此方法会是事件立马上传.
     * 
     * @param eventId
     *            事件Id.每个事件需要在AnalyticsEvent中定义
     */
    public void logEventThenFlush(int eventId);

    /**
     * 记录一个带有Bundle参数的事件。<br/>
     * 此方法会是事件立马上传.
     * 
     * @param eventId
     *            事件Id.每个事件需要在AnalyticsEvent中定义
     * @param parameters
     *            带有一些参数的Bundle
     */
    public void logEventThenFlush(int eventId, Bundle parameters);

    /**
     * 提交事件(立马)到服务器
     */
    public void flush();

    /** 记录View出现的事件 */
    void onFloatingViewVisible(String viewName);

    /** 记录View消失的事件 */
    void onFloatingViewGone(String viewName);

    /** 记录View持续了多久 */
    void onFloatingViewShownAtDuration(String viewName, long duration);

    /**
     * Generic over both states so any type can be passed; implementations decide how each state is
     * turned into event data.
     */
    public <FROM_STATE, TO_STATE> void logEventState(String eventName,
                                                     FROM_STATE fromState, TO_STATE toState);

}
