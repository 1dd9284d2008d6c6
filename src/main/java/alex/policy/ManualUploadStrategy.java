/*
 * Upload strategy that is not immediate and has retries off. It loads events through queryEvents
 * rather than queryPendingEvents, and decide returns 1 for any input.
 */
package alex.policy;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;
import alex.upload.UploadStrategy;

/**
 *
 * 手动上传策略
 *
 * 非即时上传 + 不重试
 *
 */

public class ManualUploadStrategy implements UploadStrategy {

  /**
   * 该策略不是即时上传
   * @return
   */
  @Override
  public boolean isImmediate() {
    return false;
  }

  @Override
  public boolean isRetryEnabled() {
    return false;
  }

  @Override
  public long getRetryInterval(int uploadingEventFailedCount) {
    // This is a fixed value, whatever the failure count is.
    return 500;
  }

  @Override
  public List<AppEvent> loadEvents(EventStore eventDb, String sessionKey) {
    // sessionKey is ignored.
    return eventDb.queryEvents(true);
  }

  @Override
  public int decide(List<AppEvent> newEvents,
                    long triggerInterval,
                    int uploadingEventFailedCount,
                    EventStore db) {
    return 1;
  }
}
