package alex.ondemand;

import alex.core.AnalyticsContext;
import alex.report.ReportSender;

import android.os.Bundle;

public class OnDemandReporter extends ReportSender {

    /**
     * Sends a report if the policy carried in the bundle allows it.
     *
     * @param intentExtras intent extras
     */
    public void reportOnDemand(Bundle intentExtras, AnalyticsContext analyticsContext) {
        reportIfDue(intentExtras, analyticsContext);
    }
}
