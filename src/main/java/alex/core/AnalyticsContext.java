package alex.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseIntArray;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.AlexEventsConstant;
import org.zenlatec.analytics.IStatusCallback;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.DelegatingConfigBuilder;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.OnDemandPolicy;
import org.zenlatec.analytics.biz.core.domain.UploadRequest;
import org.zenlatec.analytics.utils.NetworkUtils;
import org.zenlatec.analytics.utils.SharedPrefUtils;
import org.zenlatec.analytics.utils.StatsPrefs;

import alex.net.Uploader;
import alex.ondemand.OnDemandReporter;
import alex.policy.ImmediateUploadStrategy;
import alex.policy.NormalUsePolicy;
import alex.storage.EventStore;
import alex.trigger2.BundleTrigger;
import alex.trigger2.IdleTrigger;
import alex.trigger2.ParcelUploadTrigger;
import alex.trigger2.ScheduledTrigger;
import alex.trigger2.TimedTrigger;

/**
 * The analytics service's state, one per process. Its work runs in order on its own handler
 * thread: events are stored, the upload triggers fire, status bundles go to the UsageTracker.
 */
public class AnalyticsContext implements AnalyticsHost, Handler.Callback {

    private static AnalyticsContext instance;

    public static synchronized AnalyticsContext getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsContext(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;
    private final Handler handler;
    private final Uploader uploader = Uploader.create();
    private final UsageTracker usageTracker = new UsageTracker(this);
    private final RemoteCallbackList<IStatusCallback> callbacks = new RemoteCallbackList<>();
    private final SparseIntArray startedCounts = new SparseIntArray();
    private final Map<String, Integer> eventCounts = new HashMap<>();
    private final Set<String> waitingModules = new LinkedHashSet<>();
    private final String sessionId = UUID.randomUUID().toString();
    private EventStore eventStore;
    private volatile DelegatingConfigBuilder config;
    private Bundle extras;
    private Bundle pendingBundle;
    private volatile long lastUploadTime;

    private AnalyticsContext(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("xAlex");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventStore = new EventStore(AnalyticsContext.this.context);
            }
        });
    }

    /**
     * Sets the host's config, made from its class name.
     */
    public void start(final String configClassName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    config = new DelegatingConfigBuilder(configClassName);
                } catch (Exception e) {
                    // no config: events are kept but not uploaded
                }
            }
        });
    }

    /**
     * Stores the event. With AUTO flush the module is uploaded at once when uploadNow and no upload
     * is running, otherwise the module waits for a normal-use upload; with EXPLICIT_ONLY the event
     * waits for a later upload.
     */
    public void logEvent(final String module, final int eventId, final Bundle params, final int fromId,
                         final int flushBehavior, final long time, final boolean encrypt,
                         final boolean secondaryProperties, final boolean uploadNow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StatsPrefs.setMessageEnabled(module, encrypt);
                StatsPrefs.setMessageSplitEnabled(module, secondaryProperties);
                boolean flush = flushBehavior == Alex.FlushBehavior.AUTO.ordinal() && config != null;
                eventStore.insert(new AppEvent(eventId, toJson(params), time, NetworkUtils.getConnectionType(context),
                        fromId, sessionId, config == null ? 0 : config.getVersionCode(),
                        config == null ? null : config.getVersionName(), config == null ? null : config.getChannel(),
                        module, flush && uploadNow ? "4" : "0"));
                if (flush && uploadNow && !uploader.isUploading()) {
                    flushModule(module);
                } else if (flush) {
                    waitingModules.add(module);
                    if (!handler.hasMessages(2)) {
                        scheduleNext();
                    }
                }
            }
        });
    }

    /**
     * Uploads the module's pending events now.
     */
    public void flush(final String module) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    flushModule(module);
                }
            }
        });
    }

    /**
     * Counts the named event and logs its running count (XALEX_COUNT).
     */
    public void count(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    return;
                }
                Integer count = eventCounts.get(name);
                count = count == null ? 1 : count + 1;
                eventCounts.put(name, count);
                Bundle bundle = new Bundle();
                bundle.putString("event_name_s", name);
                bundle.putLong("event_count_l", count);
                AlexLogger.getLogger().logEvent(AlexEventsConstant.XALEX_COUNT, bundle);
            }
        });
    }

    public void dispatchStatus(final Bundle status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config != null && status != null) {
                    usageTracker.dispatchEvents(status);
                }
            }
        });
    }

    public synchronized int queryStatus(int startedCount, int pid) {
        startedCounts.put(pid, startedCount);
        int total = 0;
        for (int i = 0; i < startedCounts.size(); i++) {
            total += startedCounts.valueAt(i);
        }
        return total;
    }

    public int getFlushBehavior() {
        DelegatingConfigBuilder config = this.config;
        return config == null ? Alex.FlushBehavior.AUTO.ordinal() : config.getFlushBehavior();
    }

    public RemoteCallbackList<IStatusCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * BundleTrigger drops the pending normal-use upload, which may be another module's: it is
     * scheduled again.
     */
    private void flushModule(String module) {
        Bundle pending = pendingBundle;
        new BundleTrigger().handleTrigger(requestBundle(module, new ImmediateUploadStrategy()), this);
        if (pending != null && pendingBundle == null) {
            schedule(pending);
        }
    }

    /** Schedules the normal-use upload of the next waiting module. */
    private void scheduleNext() {
        Iterator<String> next = waitingModules.iterator();
        if (next.hasNext()) {
            schedule(requestBundle(next.next(), new NormalUsePolicy()));
            next.remove();
        }
    }

    private void schedule(Bundle bundle) {
        pendingBundle = bundle;
        handler.sendEmptyMessageDelayed(2, new NormalUsePolicy().getRetryInterval(SharedPrefUtils.getInt("u_e_f_c", 0)));
    }

    private static Bundle requestBundle(String module, alex.upload.UploadPolicy policy) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_e_d", new UploadRequest(module, policy));
        return bundle;
    }

    private static String toJson(Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (Exception e) {
                    // not representable
                }
            }
        }
        return json.toString();
    }

    /**
     * Message 2 is the pending normal-use upload; ParcelUploadTrigger drops it while an upload
     * runs, so then it waits again. Once it is handled, the next waiting module's follows.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2 && pendingBundle != null && config != null) {
            Bundle bundle = pendingBundle;
            pendingBundle = null;
            if (uploader.isUploading()) {
                schedule(bundle);
            } else {
                new ParcelUploadTrigger().handleTrigger(bundle, this);
                scheduleNext();
            }
        }
        return true;
    }

    @Override
    public AnalyticsContext getAnalytics() {
        return this;
    }

    @Override
    public DelegatingConfigBuilder getConfig() {
        return config;
    }

    public AnalyticsContext getSettings() {
        return this;
    }

    public AnalyticsContext getConfigHolder() {
        return this;
    }

    public DelegatingConfigBuilder getServerConfig() {
        return config;
    }

    /**
     * The states the status callbacks gave for the current report.
     */
    public Bundle getExtras() {
        return extras;
    }

    public EventStore getEventStore() {
        return eventStore;
    }

    public Uploader getUploadClient() {
        return uploader;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setPendingBundle(Bundle bundle) {
        pendingBundle = bundle;
    }

    public void setLastUploadTime(long time) {
        lastUploadTime = time;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    void onAppStart() {
        new IdleTrigger().handleTrigger(null, this);
    }

    void onAppPause() {
        new TimedTrigger().handleTrigger(null, this);
    }

    void endSession() {
        new ScheduledTrigger().handleTrigger(null, this);
    }

    /**
     * Gathers the states from the status callbacks and sends them when the report policy allows.
     */
    void reportCode(int code) {
        Bundle states = new Bundle();
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).collectStatus(states);
            } catch (RemoteException e) {
                // the callback's process is gone
            }
        }
        callbacks.finishBroadcast();
        extras = states;
        Bundle bundle = new Bundle();
        bundle.putParcelable("", new OnDemandPolicy());
        try {
            new OnDemandReporter().reportOnDemand(bundle, this);
        } catch (RuntimeException e) {
            // the report's preferences could not be read
        }
    }

    void addPageDuration(String page, long duration) {
        StatsPrefs.addPageTime(page, duration);
    }

    void addLiveTime(String name, long start, long end) {
        StatsPrefs.addActiveTimeRange(name, start, end);
    }

    void addScreenOnTime(long time) {
        StatsPrefs.addSessionOnTime(time);
    }
}
