/*
 * Trigger that uploads all pending events whenever no upload is running and the server config
 * passes. There is no time or count check; an invalid config logs error 7 and stops.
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
 *
 *  不在上传中且配置检查通过时直接上传
 *
 */
public class ScheduledTrigger extends Uploader implements BatchSelector {
  public void handleTrigger(final Bundle bundle, AnalyticsContext context) {

    if (context.getUploadClient().isUploading()) {
      return;
    }
    if (EventValidator.isInvalidConfig(context.getSettings().getServerConfig())) {
      AlexLogger.logErrorCode(7);
    } else {
      final int uploadingEventFailedCount = SharedPrefUtils.getInt("u_e_f_c", 0);
      // No request and no events are passed, since selectBatch here ignores both and builds a
      // pending batch.
      uploadEvents(null, this, null, context, uploadingEventFailedCount);
    }
  }

  @Override
  public AppBatch selectBatch(UploadRequest bundle, EventStore eventDb, List<AppEvent> appEvents) {
    return eventDb.createPendingBatch(true);
  }
}
