/*
 * Tracks the whole application's activities through one lifecycle listener, which register
 * installs. On resume it sets the weak current-activity reference and raises a resumed counter,
 * and on pause it lowers the counter. On destroy it clears the reference if it still points at
 * that activity, and it forwards starts and stops to the registered ActivityCallback objects.
 * isInForeground reads the counter, so it reports true only while at least one activity is between
 * resume and pause. All state is static and shared by every caller, and nothing is tracked until
 * register has run.
 */
package com.miralor.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("LongLogTag")
public class ActivityTracker {
    /**
     * Set once under the class lock, so a second register call adds no second listener, which
     * would count every resume twice.
     */
    private static boolean registered;
    /**
     * Held weakly so the tracker does not keep a finished activity alive; get may return null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static AtomicInteger resumedCount = new AtomicInteger(0);
    private static List<ActivityCallback> callbacks = new ArrayList<>();

    interface ActivityCallback {
        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }

    static synchronized void register(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Iterates over a copy because a callback may remove itself while it is being
                    // called, as the one added in DialogUpdateAction does, which would otherwise
                    // change the list during iteration.
                    List<ActivityCallback> callbacksTemp = new ArrayList<ActivityCallback>(callbacks);
                    Iterator<ActivityCallback> iterator = callbacksTemp.iterator();
                    while (iterator.hasNext()) {
                        ActivityCallback callback = iterator.next();
                        callback.onStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<Activity>(activity);
                    resumedCount.incrementAndGet();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // The check keeps the count from dropping below zero, for example when a pause
                    // arrives for an activity that was resumed before the listener was registered.
                    if (resumedCount.get() > 0) {
                        resumedCount.decrementAndGet();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    List<ActivityCallback> callbacksTemp = new ArrayList<ActivityCallback>(callbacks);
                    Iterator<ActivityCallback> iterator = callbacksTemp.iterator();
                    while (iterator.hasNext()) {
                        ActivityCallback callback = iterator.next();
                        callback.onStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    clearCurrentActivity(activity);
                }

            });
        }
    }

    private static void clearCurrentActivity(Activity activity) {
        Activity curActivity = currentActivity.get();
        // Compares by identity, so destroying an older activity leaves a newer current one in
        // place.
        if (curActivity != null && curActivity == activity) {
            currentActivity.clear();
        }
    }

    public static boolean isInForeground() {
        return resumedCount.get() > 0;
    }

    static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void addCallback(ActivityCallback activityCallback) {
        if (activityCallback != null) {
            callbacks.add(activityCallback);
        }
    }

    public static void removeCallback(ActivityCallback activityCallback) {
        if (activityCallback != null) {
            callbacks.remove(activityCallback);
        }
    }

}
