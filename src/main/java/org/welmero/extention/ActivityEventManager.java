package org.welmero.extention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.fates.af.AppsFlyerMain;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.welmero.bean.ActivationBean;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;

public enum ActivityEventManager {
    instance;
    private static BroadcastReceiver screenReceiver;
    private static final SparseArray<PeriodicTask> listeners;
    private static final ExecutorService singleExecutor;
    private static final long triggerIntervalMillis;
    static boolean triggerEnabled = false;

    private static boolean resolveActivationFlag(Context context) {
        boolean activated = true;
        if (!NeptunePrefs.getBoolean(context, "ACT", false)) {
            if (PlanetNeptune.getInstance().activate("home").zeusErrorCode != 0) {
                activated = false;
            }
            NeptunePrefs.saveBoolean(context, "ACT", activated);
        }
        return activated;
    }

    static {
        triggerIntervalMillis = TimeUnit.MINUTES.toMillis(3L);
        singleExecutor = Executors.newSingleThreadExecutor();
        listeners = new SparseArray<>();
    }

    public void registerScreenReceiver(final Context context) {
        if (screenReceiver == null) {
            synchronized (ActivityEventManager.class) {
                screenReceiver = new ScreenEventReceiver();
                IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("org.welmero.act.mainactivity.start");
                intentFilter.addAction("org.welmero.action.cloud");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(screenReceiver, intentFilter);
                }
            }
        }
    }

    public static synchronized void registerListener(int eventId, PeriodicTask task) {
        listeners.put(eventId, task);
    }

    public static void dispatchStartup(final Context context) {
        if (TextUtils.isEmpty(AdvertisingIdClientHelper.advertisingId)) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    new AdvertisingIdClientHelper(context).connect();
                    return null;
                }
            });
        }
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            final int listenerId = listeners.keyAt(i);
            singleExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    notifyListener(context, listenerId);
                }
            });
        }
    }

    private static void notifyListener(Context context, int eventId) {
        PeriodicTask task = listeners.get(eventId);
        if (task != null && task.shouldRun(context)) {
            task.recordRunTime(context);
            if (task.run()) {
                task.recordSuccessTime(context);
            }
        }
    }

    private static void scheduleForegroundUpdate(final Context context) {
        Task.delay(3000L).continueWithTask(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return fetchFlag(task);
            }

            public Task<Boolean> fetchFlag(Task<Void> task) throws Exception {
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource<Boolean>();
                taskCompletionSource.setResult(resolveActivationFlag(context));
                return taskCompletionSource.getTask();
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return handleResult(task);
            }

            public Task<Boolean> handleResult(Task<Boolean> task) throws Exception {
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource<Boolean>();
                Boolean flag = task.getResult();
                if (flag != null && flag) {
                    PlanetNeptune.getInstance().processForegroundUpdate();
                }
                taskCompletionSource.setResult(true);
                return taskCompletionSource.getTask();
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    private static void logMainActivityStart(Context context, String windowName) {
        NeptuneStatistics.logEvent(67297141, "xAlex", NeptuneStatisticsHelper.createOnMainActivityStartBundle(TextUtils.isEmpty(windowName) ? context.getClass().getSimpleName() : windowName), false);
    }

    private static class ScreenEventReceiver extends BroadcastReceiver {
        private long lastRecordedTime = 0L;
        private boolean mainActivityStarted = false;
        private long lastMainStartTime = 0L;
        private long lastScreenTriggerTime = 0L;

        private void handleAction(Context context, Intent intent, String action) {
            boolean activatedOnStart = false;
            if (action.equals("org.welmero.action.cloud")) {
                String actionName = intent.getStringExtra("extra_action_name");
                if (TextUtils.isEmpty(actionName) || !actionName.equals("activation")) {
                    return;
                }
                ActivationBean activeBean = intent.getParcelableExtra("extra_action_data");
                if (activeBean.reason.equals("start")) {
                    activatedOnStart = true;
                    NeptuneScheduler.initialized = false;
                    SharedPreferences.Editor editor = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).edit();
                    editor.putLong(PeriodicTask.keyFor("pref_pre_last_run_time", 1001), -1L);
                    editor.putLong(PeriodicTask.keyFor("pref_pre_last_run_time", 1002), -1L);
                    editor.putLong(PeriodicTask.keyFor("pref_pre_last_success_time", 1001), -1L);
                    editor.putLong(PeriodicTask.keyFor("pref_pre_last_success_time", 1002), -1L);
                    editor.commit();
                }
            }

            this.lastScreenTriggerTime = this.lastScreenTriggerTime <= 0 ? NeptunePrefs.getLong(context, "pref_last_trigger_screen", -1L) : this.lastScreenTriggerTime;
            long base = (activatedOnStart ? 0L : this.lastScreenTriggerTime);
            long now = System.currentTimeMillis();
            if (now < base || now - base >= triggerIntervalMillis) {
                this.lastScreenTriggerTime = now;
                NeptunePrefs.saveLong(context, "pref_last_trigger_screen", now);
                dispatchStartup(context);
            }
            if ("android.intent.action.SCREEN_ON".equals(action) || "android.intent.action.SCREEN_OFF".equals(action)) {
                ReferrerTracker.scheduleReferrerReport(null);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    PlanetNeptune instance = PlanetNeptune.getInstance();
                    if ((action.equals("android.intent.action.SCREEN_ON") || action.equals("android.intent.action.SCREEN_OFF") || action.equals("org.welmero.act.mainactivity.start")) && instance.shouldReportInstall()) {
                        AppsFlyerMain.reportActive(context, false);
                    }
                    if (action.equals("org.welmero.act.mainactivity.start")) {
                        this.mainActivityStarted = true;
                        Task.callInBackground(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                return runTask();
                            }

                            public Void runTask() throws Exception {
                                String   stringExtra = intent.getStringExtra("on_main_activity_start_window_name");
                                ActivityEventManager.logMainActivityStart(context, stringExtra);
                                return null;
                            }
                        });
                        if (instance.shouldReportInstall()) {
                            long now = System.currentTimeMillis();
                            long base = now - this.lastMainStartTime;
                            if (now < this.lastMainStartTime || base >= TimeUnit.MINUTES.toMillis(1L)) {
                                this.lastMainStartTime = now;
                                ActivityEventManager.scheduleForegroundUpdate(context);
                            }
                        }
                    }
                    this.handleAction(context, intent, action);
                }
            }
        }
    }
}
