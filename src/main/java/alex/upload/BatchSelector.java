package alex.upload;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppBatch;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.UploadRequest;

import alex.storage.EventStore;

/**
 * 策略接口，决定上传哪一批事件
 */

public interface BatchSelector {
  /**
   * 返回等待上传的事件批次
   *
   * @param bundle 上传请求
   * @param eventDb 事件库句柄
   * @param appEvents 新事件
   *
   * @return 一个事件批次
   */
  AppBatch selectBatch(UploadRequest bundle, EventStore eventDb, List<AppEvent> appEvents);
}
