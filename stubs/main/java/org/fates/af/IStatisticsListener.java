/* Stand-in for the attribution SDK wrapper's event listener (the SDK can't be had). */
package org.fates.af;

import android.os.Bundle;

public interface IStatisticsListener {
    void logEvent(int eventId, String eventName, Bundle eventValue);
}
