/*
 * Trigger that uploads pending events once a time gap has passed since the time stored under
 * "l_e_u_t" in shared preferences. That store is separate from the context's last upload time,
 * which the callbacks in Uploader update. It stamps the new time before uploading, and the length
 * of the gap depends on the failure count.
 */
package alex.trigger2;

import android.os.Bundle;

import java.util.List;

import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.core.domain.AppBatch;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.UploadRequest;
import org.zenlatec.analytics.utils.SharedPrefUtils;

import alex.core.AnalyticsContext;
import alex.storage.EventStore;
import alex.upload.BatchSelector;
import alex.upload.Uploader;
import alex.validate.EventValidator;

/**
 * 定时触发器
 * <p>
 * 距上次记录的时间超过间隔时上传
 */
public class TimedTrigger extends Uploader implements BatchSelector {
  public void handleTrigger(final Bundle bundle, AnalyticsContext context) {
    // The bundle is cleared before the early returns, so it is dropped even when nothing gets
    // uploaded.
    context.setPendingBundle(null);

    if (context.getUploadClient().isUploading()) {
      return;
    }
    // This trigger uses checkConfigWithDelay instead of isInvalidConfig. A true result logs error
    // code 7 and stops.
    if (EventValidator.checkConfigWithDelay(context.getSettings().getServerConfig())) {
      AlexLogger.logErrorCode(7);
      return;
    }
    final long now = System.currentTimeMillis();
    // The default is 0 when nothing is stored. The first call then sees a gap far above either
    // limit and uploads.
    long lastUploadTime = SharedPrefUtils.getLong("l_e_u_t", 0L);
    if (isIntervalElapsed(lastUploadTime, now)) {
      // The time is saved before uploadEvents runs, whether or not there is network or the upload
      // succeeds. A failed attempt therefore still restarts the interval.
      SharedPrefUtils.putLong("l_e_u_t", now);
      uploadEvents(null, this, null, context, SharedPrefUtils.getInt("u_e_f_c", 0));
    }
  }

  @Override
  public AppBatch selectBatch(UploadRequest bundle, EventStore eventDb, List<AppEvent> newAppEvents) {
    return eventDb.createPendingBatch(true);
  }

  /**
   * Example: with two recorded failures the limit is 300000, so a lastUploadTime 400000 before
   * currentTime gives true. With no failures the limit is 900000 and the same gap gives false.
   */
  private boolean isIntervalElapsed(long lastUploadTime, long currentTime) {
    // 15分钟
    final long MAX_INTERVAL_MILLISECOND_FOR_ALARM = 15 * 60 * 1000;
    // 5分钟
    final long MAX_INTERVAL_MILLISECOND_FOR_ALARM_FAILVE = 5 * 60 * 1000;

    boolean updated = false;
    int uploadingEventFailedCount = SharedPrefUtils.getInt("u_e_f_c", 0);
    long elapsed = currentTime - lastUploadTime;
    if (uploadingEventFailedCount == 0) {
      if (elapsed < 0 || elapsed > MAX_INTERVAL_MILLISECOND_FOR_ALARM) {
        updated = true;
      }
    } else {
      if (elapsed < 0 || elapsed > MAX_INTERVAL_MILLISECOND_FOR_ALARM_FAILVE) {
        updated = true;
      }
    }
    return updated;
  }
}
