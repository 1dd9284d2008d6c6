/*
 * Describes one upload of app events, state extras or both, and turns them into module builders.
 * The constructor fixes the transfer type from what is present. getModuleBuilderList builds and
 * caches one EventModule per module name plus a StatesModule. uploadExtendedBasicInfo decides from
 * settings whether the extended block is sent.
 */
package alex.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.utils.StatsPrefs;

public class EventUploadRequest implements UploadRequest {

    private ArrayList<ModuleBuilder> moduleBuilders;

    private Bundle extras;

    private String tokenId;

    private int requestCount;

    private byte transferType = 0x0;

    private final List<AppEvent> events;

    /**
     * transferType becomes 1 when there is at least one event, 2 when there are only non-empty
     * extras, and stays 0 when both are null or empty.
     */
    EventUploadRequest(List<AppEvent> events,  Bundle statesExtras, String token, int requestCount) {
        this.events = events;
        this.extras = statesExtras;
        this.tokenId = token;
        this.requestCount = requestCount;
        boolean hasEvent = this.events != null && !this.events.isEmpty();
        boolean hasStates = extras != null && !extras.isEmpty();
        if(hasEvent || hasStates) {
            transferType = hasEvent ? (byte) 0x1 : (byte) 0x2;
        }

    }

    @Override
    public void onUploadStart() {
    }

    @Override
    public boolean uploadExtendedBasicInfo() {
        // Returns true only when the extended-parameter threshold is on and at least one module's
        // split switch is on; with the threshold off, the modules are not checked.
        List<ModuleBuilder> moduleBuilderList = getModuleBuilderList();
        boolean uploadExtended;
        int size = moduleBuilderList.size();
        uploadExtended = false;
        boolean extendedValue = AlexThreshold.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS.isEnable();
        if(extendedValue) {
            for (int i = 0; i < size; i++) {
                uploadExtended |= StatsPrefs.isMessageSplitEnabled(moduleBuilderList.get(i).getModuleName());
            }
        }
        return uploadExtended;
    }

    @Override
    public String getTokenID() {
        return tokenId;
    }

    @Override
    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public byte getTransferType() {
        return transferType;
    }

    @Override
    public List<ModuleBuilder> getModuleBuilderList() {
        // The list is built once and cached, so later calls and AnalyticsRequest all see the same
        // list.
        if (moduleBuilders == null) {
            moduleBuilders = new ArrayList<ModuleBuilder>();

            if(events != null && !events.isEmpty()) {

                // Groups events by module name while each group keeps its events in arrival order;
                // the HashMap decides the order of the modules, and a null module name forms its
                // own group.
                HashMap<String, List<AppEvent>> runtimeEventMap =
                        new HashMap<String, List<AppEvent>>();

                for (AppEvent event : events) {
                    String moduleName = event.getModuleName();
                    List<AppEvent> appEvents = runtimeEventMap.get(moduleName);
                    if (appEvents == null) {
                        appEvents = new ArrayList<AppEvent>();
                        runtimeEventMap.put(moduleName, appEvents);
                    }
                    appEvents.add(event);
                }
                Set<Map.Entry<String, List<AppEvent>>> entries = runtimeEventMap.entrySet();
                for(Map.Entry<String, List<AppEvent>> mapEntry : entries) {
                    moduleBuilders.add(new EventModule(mapEntry.getKey(), mapEntry.getValue()));
                }
            }
            // The states module, when present, always comes last.
            if(extras != null && !extras.isEmpty()) {
                moduleBuilders.add(new StatesModule(extras));
            }
        }
        return moduleBuilders;
    }

}
