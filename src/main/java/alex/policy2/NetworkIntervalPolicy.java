/*
 * Decides whether enough time has passed to report again, using limits that depend on whether the
 * app was just installed, on the frequency stage and on whether a retry is pending. A true result
 * means the elapsed time is negative or past the chosen limit. Each branch also records a distinct
 * code from 1 to 8 in a static field.
 */
package alex.policy2;

import alex.report.ReportIntervalPolicy;

import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.utils.TimeUtils;

public class NetworkIntervalPolicy implements ReportIntervalPolicy {

    /**
     * Static, so the branch taken by the most recent call is shared by all instances.
     */
    private static int currentState;

    @Override
    public boolean isIntervalInvalid(long millis, int retryTimes, int freqState) {
        boolean isIntervalInvalid = false;
        // Right after installation the limits relax with the stage: stage 0 is due at once, stage
        // 1 after 5 minutes, stage 2 after 15 minutes (5 while retrying), and any later stage
        // after 2 hours (5 minutes while retrying).
        if (TimeUtils.isJustInstalled(AlexManager.getContext())) {
            if (freqState == 0) {
                currentState = 1;
                isIntervalInvalid = true;
            } else if (freqState == 1) {
                // A negative interval, as when the clock moved backwards, also counts as due, so a
                // stored time in the future cannot block reporting.
                if (millis < 0 || millis > 5 * 60 * 1000) { // 5 minutes
                    isIntervalInvalid = true;
                }
                currentState = 2;
            } else if (freqState == 2) {
                if (retryTimes == 0) {
                    if (millis < 0 || millis > 15 * 60 * 1000) { // 15 minutes
                        isIntervalInvalid = true;
                    }
                    currentState = 3;
                } else {
                    if (millis < 0 || millis > 5 * 60 * 1000) { // 5 minutes
                        isIntervalInvalid = true;
                    }
                    currentState = 4;
                }
            } else {
                if (retryTimes == 0) {
                    if (millis < 0 || millis > 2 * 3600 * 1000) { // 2 hours
                        isIntervalInvalid = true;
                    }
                    currentState = 5;
                } else {
                    if (millis < 0 || millis > 5 * 60 * 1000) { // 5 minutes
                        isIntervalInvalid = true;
                    }
                    currentState = 6;
                }
            }

        } else {
            // Outside the install window freqState is ignored: retryTimes 0 with millis of 3 hours
            // gives true, while retryTimes 2 with millis of 4 minutes gives false.
            if (retryTimes == 0) {
                if (millis < 0 || millis > 2 * 3600 * 1000) { // 2 hours
                    isIntervalInvalid = true;
                }
                currentState = 7;
            } else {
                if (millis < 0 || millis > 5 * 60 * 1000) { // 5 minutes
                    isIntervalInvalid = true;
                }
                currentState = 8;
            }
        }
        return isIntervalInvalid;
    }
}
