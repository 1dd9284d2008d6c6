/*
 * Trigger that lets the UploadRequest in the Bundle choose between uploading new events, uploading
 * from the cache, or doing nothing. It measures the time since the context's last upload, loads
 * the request's events and asks the request for a decision. Decision 1 uploads a batch built from
 * the request's session key, 2 calls uploadFromCache, and any other value does nothing.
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
 * 从 Bundle 中取出上传请求, 由请求决定上传新事件、从缓存上传或跳过
 */
public class ParcelUploadTrigger extends Uploader implements BatchSelector {

  /**
   * Handles trigger.
   *
   * @param bundle the bundle
   */
  public void handleTrigger(final Bundle bundle, AnalyticsContext context) {
    // This is read before the uploading check. A Bundle without this key gives null, and the
    // method then does nothing after the config check.
    final UploadRequest bbcBundle = bundle.getParcelable("b_k_e_d");

    if (context.getUploadClient().isUploading()) {
      return;
    }

    if (EventValidator.isInvalidConfig(context.getSettings().getServerConfig())) {
      AlexLogger.logErrorCode(7);
    } else {
      if (bbcBundle != null) {
        // The value is passed on unchanged, negative values included, when the last upload time is
        // ahead of now.
        final long triggerInterval = System.currentTimeMillis() - context.getLastUploadTime();
        List<AppEvent> newEvents = bbcBundle.loadRequestEvents(context.getEventStore(), bbcBundle.getSessionKey());
        final int uploadingEventFailedCount = SharedPrefUtils.getPrefs()
                                                             .getInt("u_e_f_c", 0);
        int decision = bbcBundle.decideUpload(newEvents, triggerInterval, uploadingEventFailedCount, context.getEventStore());
        if (decision == 1) {
          // The loaded events are handed on, although selectBatch ignores them and rebuilds the
          // batch from the session key.
          uploadEvents(bbcBundle, this, newEvents, context, uploadingEventFailedCount);
        } else if (decision == 2) {
          uploadFromCache(context, uploadingEventFailedCount);
        }
      }
    }
  }

  @Override
  public AppBatch selectBatch(UploadRequest bundle, EventStore eventDb, List<AppEvent> appEvents) {
    return eventDb.createSessionBatch(bundle.getSessionKey(), true);
  }
}
