package org.zenlatec.analytics.biz;

import android.os.Bundle;

/**
 * Host-supplied logger that receives copies of some internal events (names "xal_fb_...").
 */
public interface IFbLogger {

    void logEvent(String name, Bundle bundle);
}
