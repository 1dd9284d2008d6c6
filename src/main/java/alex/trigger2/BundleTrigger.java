/*
 * Trigger fed by a Bundle that holds an UploadRequest under "b_k_e_d". It is its own
 * BatchSelector, so the uploadEvents call ends up back in selectBatch. That call builds a batch
 * from the request's session key. The failure count comes from shared preferences under "u_e_f_c"
 * and is passed on, so the uploader can raise or reset it.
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
 * 基于消息传递机制的上传触发器
 *
 * BundleTrigger
 *  ┌─────────────────────────────────────────────────────┐
 *  │ 1. 移除待处理的 2 号消息                             │
 *  │ 2. 是否上传中?                                       │
 *  │ 3. 检查配置                                          │
 *  │ 4. Bundle 中有上传请求时上传                         │
 *  └─────────────────────────────────────────────────────┘
 *
 */
public class BundleTrigger extends Uploader implements BatchSelector {

  /**
   * 处理事件触发
   *
   * @param bundle  上传请求
   * @param context Context
   */
  public void handleTrigger(final Bundle bundle, AnalyticsContext context) {
    // 移除尚未处理的 2 号消息
    if (context.getHandler().hasMessages(2)) {
      // The message and the pending bundle are dropped before the uploading check. They are
      // therefore discarded even when this call then returns early.
      context.getHandler().removeMessages(2);
      context.setPendingBundle(null);
    }
    if (context.getUploadClient().isUploading()) {
      // 上传中
      return;
    }
    if (EventValidator.isInvalidConfig(context.getSettings().getServerConfig())) {
      AlexLogger.logErrorCode(7);
    } else {
      // A Bundle without this key yields null, and nothing is uploaded and nothing is logged.
      final UploadRequest request = bundle.getParcelable("b_k_e_d");
      if (request != null) {
        int currentFailureCount = SharedPrefUtils.getInt("u_e_f_c", 0);
        // newEvents is null because selectBatch ignores it and reads the session's events from the
        // store.
        uploadEvents(request, this, null, context, currentFailureCount);
      }
    }
  }

  /**
   * 根据 uploadRequest 的 key 从数据库中生成批次
   *
   * @param uploadRequest 上传请求
   * @param eventDb  数据库接口
   * @param newAppEvents  AppEvent 列表
   * @return
   */
  @Override
  public AppBatch selectBatch(UploadRequest uploadRequest, EventStore eventDb, List<AppEvent> newAppEvents) {
    // This needs a non-null request. handleTrigger only gets here with one, and the follow-up
    // upload in Uploader passes the same request on again.
    return eventDb.createSessionBatch(uploadRequest.getSessionKey(), true);
  }
}
