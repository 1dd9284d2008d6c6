/*
 * Upload strategy that uploads at once, allows retries and reads pending events from the store.
 * decide returns 1 (upload new events) whatever its inputs are, and the retry interval depends
 * only on the failure count.
 */
package alex.policy;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;
import alex.upload.UploadStrategy;

/**
 * 默认上传策略, 总是上传新事件
 */

public class DefaultUploadStrategy implements UploadStrategy {
  /**
   * 默认策略是即时上传的
   * @return
   */
  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public long getRetryInterval(int failureCount) {
    // A count of 10 or less gives 2000, for example 3 → 2000. From 11 on, the result is 500.
    return (failureCount <= 10 ? 2000 : 500);
  }

  @Override
  public boolean isRetryEnabled() {
    return true;
  }

  @Override
  public List<AppEvent> loadEvents(EventStore eventDb, String sessionKey) {
    // sessionKey is not used here.
    return eventDb.queryPendingEvents(true);
  }

  @Override
  public int decide(List<AppEvent> newestEvents,
                    long triggerInterval,
                    int uploadingEventFailedCount,
                    EventStore db) {
    return 1;
  }
}
