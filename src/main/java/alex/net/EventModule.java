/*
 * Serialises a list of app events into one FlatBuffer EventPayload for a single module name.
 * buildPayload writes one EventRecord per event and finishes the buffer with their vector, and
 * FlatBufferModule.build turns the result into bytes.
 */
package alex.net;

import alex.schema.EventPayload;
import alex.schema.EventRecord;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

public class EventModule extends FlatBufferModule {

    private List<AppEvent> events;
    private String moduleName;

    public EventModule(String moduleName, List<AppEvent> events) {
        this.events =  events;
        this.moduleName = moduleName;
    }

    @Override
    public final String getModuleName() {
        return moduleName;
    }

    @Override
    protected void buildPayload(FlatBufferBuilder builder) {
        // With null events the builder is never finished, and build copies zero bytes.
        if(events != null) {
            List<AppEvent> events = this.events;
            int length = events.size();
            int[] offsets = new int[length];
            for (int i = 0; i < length; i++) {
                AppEvent event = events.get(i);
                // The numeric event name is sent as its decimal string, so 42 becomes "42".
                int eventId = event.getEventName();
                long eventTime = event.getTime();
                byte networkType = (byte)event.getNetworkType();
                int fromId = event.getFromId();
                // Every string is created before createEventRecord, because a table cannot be
                // started while another object is being built; records keep the list order.
                int value = builder.createString(event.getEventValue());
                int eventIdOffset = builder.createString(String.valueOf(eventId));
                int sessionOffset = builder.createString(event.getSessionID());
                int versionName = builder.createString(event.getVersionName());
                int channel = builder.createString(event.getChannel());
                int moduleName = builder.createString(event.getModuleName());
                int strategyId = builder.createString(event.getStrategyId());
                offsets[i] = EventRecord.createEventRecord(builder, eventIdOffset, value, eventTime, networkType, fromId, sessionOffset, event.getVersionCode(), versionName, channel, moduleName, strategyId);
            }
            builder.finish(EventPayload.createEventPayload(builder, EventPayload.createEventsVector(builder, offsets)));
        }
    }
}
