/*
 * Builds a DurationCheckResult from six timing measurements by comparing each against a one-hour
 * ceiling and appending to a buffer for every one that exceeds it. The result's code is 0 when the
 * buffer stays empty and 1 otherwise, and the buffer's text becomes its flags.
 */
package alex.config;

import android.text.TextUtils;

public class DurationStatusFactory {

    /**
     * 默认时长 1小时 = 60 * 60 * 1000 ms
     */
    private static final long DURATION_MAX_DEFAULT = 3600000;

    /**
     * Each comparison is strict, so a time of exactly 3600000 ms is not over the limit; the six
     * checks are independent and run in argument order.
     */
    public static DurationCheckResult create(long requestWaitTime, long connectTime, long responseTime, long parseTime, long assembleTime, long totalTime) {
        DurationCheckResult ret = new DurationCheckResult();
        StringBuffer sbf = new StringBuffer();
        if (requestWaitTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (connectTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (responseTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (parseTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (assembleTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (totalTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        // TextUtils.isEmpty accepts the StringBuffer as a CharSequence, so the buffer is tested
        // without building a String first.
        if(TextUtils.isEmpty(sbf)){
            ret.setCode(0);
        }else{
            ret.setCode(1);
        }
        ret.setFlags(sbf.toString());
        return ret;
    }

}
