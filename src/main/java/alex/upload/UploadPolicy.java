package alex.upload;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;

/**
 * UploadPolicy — 决策型策略接口
 */
public interface UploadPolicy {
  /**
   * 决定等待上传的事件如何处理
   * @param newestEvents 新事件
   * @param triggerInterval  当前时间减去上一次上传的时间, 单位是 ms
   * @param uploadingEventFailedCount 上传失败次数
   * @param db 事件库
   * @return 1 上传新事件, 2 从缓存上传, 0 不上传
   */
  int decide(List<AppEvent> newestEvents, long triggerInterval, int uploadingEventFailedCount, EventStore db);


  /**
   * Retry interval for a failure count. The implementations return 2000 for counts up to 10 and
   * 500 above, except ManualUploadStrategy.
   */
  long getRetryInterval(final int failureCount);


  /**
   * 是否允许失败重试
   */
  boolean isRetryEnabled();

  /**
   * 是否即时上传.
   */
  public boolean isImmediate();

  /**
   * 怎么拿到需要上传的事件列表
   * @param eventDb
   * @param sessionKey
   * @return
   */
  List<AppEvent> loadEvents(final EventStore eventDb, final String sessionKey);
}
