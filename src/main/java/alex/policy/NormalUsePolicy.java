/*
 * Decision policy for everyday use that allows retries and loads events through queryEvents.
 * decide returns 1, 2 or 0 depending on the events, the time since the last upload, the failure
 * count and whether the store holds a cached batch.
 */
package alex.policy;

import java.util.List;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;
import alex.upload.UploadPolicy;

/**
 * <p> 日常使用策略
 * <p>
 * 含策略 ID 为 4 的事件、事件数超过阈值、或距上次上传的间隔超出(或为负)时上传新事件 (1);
 * 否则有缓存批次时从缓存上传 (2), 没有则跳过 (0)。
 * 间隔阈值按上次上传成功或失败分别取值。
 */

public class NormalUsePolicy implements UploadPolicy {

  /**
   * 该策略是即时上传的
   * @return
   */
  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public long getRetryInterval(int uploadingEventFailedCount) {
    // For example, 10 failures give 2000 and 11 failures give 500.
    return (uploadingEventFailedCount <= 10 ? 2000 : 500);
  }

  @Override
  public boolean isRetryEnabled() {
    return true;
  }

  @Override
  public List<AppEvent> loadEvents(EventStore eventDb, String sessionKey) {
    return eventDb.queryEvents(true);
  }

  @Override
  public int decide(List<AppEvent> newEvents,
                    long triggerInterval,
                    int uploadingEventFailedCount,
                    EventStore db) {
    // The four conditions are joined by OR, so any one of them uploads. Example: with zero
    // failures, three ordinary events and triggerInterval above the success threshold, the third
    // condition holds and the result is 1. With one failure, the failure threshold is used
    // instead.
    if (    hasPriorityEvent(newEvents)
         || newEvents.size() > AlexThreshold.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getValue()
         || (uploadingEventFailedCount == 0 &&
             (triggerInterval > AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE.getValue() || triggerInterval < 0))
         || (uploadingEventFailedCount != 0 &&
             (triggerInterval > AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE.getValue() || triggerInterval < 0 ))) {
      return 1;
    }
    // This is reached only when no condition holds. nextCachedBatch is called here just to test
    // for null; uploadFromCache fetches the batch again itself.
    if (db.nextCachedBatch() != null) {
      return 2;
    } else {
      return 0;
    }
  }


  /**
   * 检测事件列表中是否包含策略 ID 为 4 的事件
   */
  private boolean hasPriorityEvent(List<AppEvent> eventList) {
    for (AppEvent event : eventList) {
      // Strategy ids are compared as strings, so only an id of exactly "4" matches. A null id does
      // not match.
      if (String.valueOf(4).equals(event.getStrategyId())) {
        return true;
      }
    }
    return false;
  }
}
