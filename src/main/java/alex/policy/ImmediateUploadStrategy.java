/*
 * Upload strategy that uploads at once with retries switched off. It reads pending events, and
 * decide returns 1 (upload new events) for any input.
 */
package alex.policy;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;
import alex.upload.UploadStrategy;

/**
 *
 * 立即上传策略
 *
 * 立即上传 + 不重试
 *
 */

public class ImmediateUploadStrategy implements UploadStrategy {

  /**
   * 该策略是即时上传的
   * @return
   */
  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public boolean isRetryEnabled() {
    return false;
  }

  @Override
  public long getRetryInterval(int failureCount) {
    // The interval is still derived even though isRetryEnabled returns false: a count of 10 or
    // less gives 2000, and 11 or more gives 500.
    return (failureCount <= 10 ? 2000 : 500);
  }

  @Override
  public List<AppEvent> loadEvents(EventStore eventDb, String sessionKey) {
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
