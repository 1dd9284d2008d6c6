/*
 * Common logging contract shared by the plain logger and its decorator.
 */
package org.zenlatec.analytics.biz.logger.general;

import android.os.Bundle;

interface IAppEventsLogger {

    IAppEventsLogger logEvent(int id);

    IAppEventsLogger logEvent(int id, Bundle parameters);

    void flush();
}
