/*
 * Base for periodic jobs identified by an id. It keeps last-run and last-success times in
 * NeptunePrefs under keys ending in the id, e.g. "pref_pre_last_run_time_1001". shouldRun allows a
 * run only when isAvailable is true, at least min(interval, 30 s) has passed since the last
 * attempt, and a full interval has passed since the last success. The caller must call
 * recordRunTime and recordSuccessTime for the throttling to work.
 */
package org.welmero.extention;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag") abstract class PeriodicTask {

  private int taskId;

  public PeriodicTask(int taskId) {
    this.taskId = taskId;
  }

  boolean shouldRun(Context context) {
    long now = System.currentTimeMillis();
    long interval = getIntervalSeconds() * 1000;

    long lastRunTime = NeptunePrefs.getLong(context, prefixedKey("pref_pre_last_run_time"), -1L);
    long lastSuccessTime =
        NeptunePrefs.getLong(context, prefixedKey("pref_pre_last_success_time"), -1L);

    // A non-positive interval fails here with AssertionError rather than letting the job run.
    if (interval <= 0) {
      throw new AssertionError("interval overflow: interval = [" + getIntervalSeconds() + "S ]");
    }

    // Stored defaults of -1 mean "never", so the first check passes. With interval 1800 s: a run
    // 10 s ago blocks because of the 30 s floor; a run 40 s ago with a success 20 minutes ago
    // still blocks; a success 31 minutes ago allows the run. A clock that has moved behind a
    // stored time also allows the run.
    return isAvailable() && (now <= lastRunTime || now - lastRunTime >= Math.min(interval,
        TimeUnit.SECONDS.toMillis(30))) &&
        ((now < lastSuccessTime) || (now - lastSuccessTime >= interval));
  }

  /**
   * Saved with apply, so the write finishes asynchronously.
   */
  void recordRunTime(Context context) {
    NeptunePrefs.saveLong(context, prefixedKey("pref_pre_last_run_time"), System.currentTimeMillis());
  }

  void recordSuccessTime(Context context) {
    NeptunePrefs.saveLong(context, prefixedKey("pref_pre_last_success_time"),
        System.currentTimeMillis());
  }

  public abstract boolean run();

  public abstract long getIntervalSeconds();

  public abstract boolean isAvailable();

  String prefixedKey(String key) {
    return keyFor(key, taskId);
  }

  /**
   * Joins with an underscore, e.g. ("k", 1002) gives "k_1002".
   */
  static String keyFor(String key, int taskId) {
    return key + "_" + taskId;
  }
}
