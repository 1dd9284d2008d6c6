/*
 * Callback that receives each logged event's id, model name and bundle.
 */
package org.welmero.statistics;

import android.os.Bundle;

public interface IStatisticsListener {
	void logEvent(int eventId, String modelName, Bundle bundle);
}
