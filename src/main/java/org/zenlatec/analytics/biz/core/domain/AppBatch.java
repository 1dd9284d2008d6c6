package org.zenlatec.analytics.biz.core.domain;

import java.util.List;

/**
 * Events selected for one upload. Type 1 (a session batch) sends its primary events to the
 * product server; type 2 (a pending batch from a timer trigger) sends its secondary events to the
 * advertisement server.
 */
public class AppBatch {

    private final int type;
    private final List<AppEvent> primaryEvents;
    private final List<AppEvent> secondaryEvents;

    public AppBatch(int type, List<AppEvent> primaryEvents, List<AppEvent> secondaryEvents) {
        this.type = type;
        this.primaryEvents = primaryEvents;
        this.secondaryEvents = secondaryEvents;
    }

    public int getType() {
        return type;
    }

    public List<AppEvent> getPrimaryEvents() {
        return primaryEvents;
    }

    public List<AppEvent> getSecondaryEvents() {
        return secondaryEvents;
    }

    public int getEventCount() {
        return type == 1 ? primaryEvents.size() : secondaryEvents.size();
    }
}
