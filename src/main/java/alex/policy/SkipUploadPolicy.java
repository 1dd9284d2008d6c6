/*
 * Decision policy that never uploads: decide returns 0 for any input. Retries are off, yet the
 * policy still reports itself as immediate and derives a retry interval from the failure count.
 */
package alex.policy;

import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;

import alex.storage.EventStore;
import alex.upload.UploadPolicy;

/**
 * <p> 不上传策略</p>
 * <p>
 *   上传失败：不重试
 * </p>
 */

public class SkipUploadPolicy implements UploadPolicy {
  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public long getRetryInterval(int uploadingEventFailedCount) {
    // 10 or fewer failures give 2000, and 11 or more give 500.
    return (uploadingEventFailedCount <= 10 ? 2000 : 500);
  }

  @Override
  public boolean isRetryEnabled() {
    return false;
  }

  @Override
  public List<AppEvent> loadEvents(EventStore eventDb, String sessionKey) {
    // sessionKey is not used.
    return eventDb.queryEvents(true);
  }

  @Override
  public int decide(List<AppEvent> newEvents,
                    long triggerInterval,
                    int uploadingEventFailedCount,
                    EventStore db) {
    // 直接跳过
    return 0;
  }
}
