package alex.config;

import android.text.TextUtils;

public class DurationStatusFactory {

    /**
     * 默认时长 1小时 = 60 * 60 * 1000 ms
     */
    private static final long DURATION_MAX_DEFAULT = 3600000;

    public static DurationCheckResult create(long foregroundDelay, long backgroundDelay, long retryDelay, long uploadInterval, long minWaitTime, long maxWaitTime) {
        DurationCheckResult ret = new DurationCheckResult();
        StringBuffer sbf = new StringBuffer();
        if (foregroundDelay > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (backgroundDelay > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (retryDelay > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (uploadInterval > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (minWaitTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if (maxWaitTime > DURATION_MAX_DEFAULT) {
            sbf.append("");
        }
        if(TextUtils.isEmpty(sbf)){
            ret.setCode(0);
        }else{
            ret.setCode(1);
        }
        ret.setFlags(sbf.toString());
        return ret;
    }

}
