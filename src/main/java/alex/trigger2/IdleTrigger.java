/*
 * Alarm-style trigger that uploads all pending events only when enough time has passed since the
 * context's last upload time, with a shorter wait after failures. The checks run in order: skip
 * while uploading, skip if not due, log error 7 on an invalid config, and only then hand off to
 * uploadEvents with this object as the BatchSelector.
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
 * 闲时触发器
 * <p>
 * 距上次上传超过 15 分钟 (上次失败时为 5 分钟) 才上传
 */
public class IdleTrigger extends Uploader implements BatchSelector {

  public void handleTrigger(final Bundle bundle, AnalyticsContext context) {
    if (context.getUploadClient().isUploading()) {
      return;
    }
    if (!isDueForTrigger(context)) {
      return;
    }

    if (EventValidator.isInvalidConfig(context.getSettings().getServerConfig())) {
      AlexLogger.logErrorCode(7);
      return;
    }
    // The count is read again here and passed on, so the uploader can increment it from this
    // value.
    final int uploadingEventFailedCount = SharedPrefUtils.getInt("u_e_f_c", 0);
    uploadEvents(null, this, null, context, uploadingEventFailedCount);
  }

  @Override
  public AppBatch selectBatch(UploadRequest bundle, EventStore eventDb, List<AppEvent> appEvents) {
    // The request and the event list are ignored; the batch is made of all pending events.
    return eventDb.createPendingBatch(true);
  }


  /**
   * Returns true when elapsed is negative or above the limit for the current failure count.
   * Example: with zero failures and 10 minutes elapsed, 600000 ≤ 900000, so the result is false.
   * With one failure the limit is 300000, so the same gap gives true.
   */
  private boolean isDueForTrigger(AnalyticsContext context) {
    // 15分钟
    final long MAX_INTERVAL_MILLISECOND_FOR_ALARM = 15 * 60 * 1000;
    // 5分钟
    final long MAX_INTERVAL_MILLISECOND_FOR_ALARM_FAILVE = 5 * 60 * 1000;

    boolean updated = false;
    int uploadingEventFailedCount = SharedPrefUtils.getPrefs().getInt("u_e_f_c", 0);
    long now = System.currentTimeMillis();
    // A negative elapsed value also counts as due. Without that, a last upload time ahead of now
    // would keep this false until the clock passes it.
    long elapsed = now - context.getLastUploadTime();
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
