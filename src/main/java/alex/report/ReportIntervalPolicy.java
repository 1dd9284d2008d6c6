/*
 * Contract for deciding from elapsed milliseconds, a retry count and a frequency stage whether a
 * report is due.
 */
package alex.report;

public interface ReportIntervalPolicy {

    boolean isIntervalInvalid(long millis, int retryTimes, int freqState);
}
