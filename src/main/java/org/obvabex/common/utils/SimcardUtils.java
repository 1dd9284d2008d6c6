package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimcardUtils {
    private static final String CHINA_MCC = "460";

    /**
     * The SIM's operator code (MCC+MNC, e.g. "46001"); the network's when the SIM has none; ""
     * when neither is known.
     */
    public static String getOverrideSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) ContextHelper.getSystemService(context, Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String operator = tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            operator = tm.getNetworkOperator();
        }
        return operator == null ? "" : operator;
    }

    public static boolean isChinaSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) ContextHelper.getSystemService(context, Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator != null && operator.startsWith(CHINA_MCC);
    }

    /**
     * A Chinese SIM, or a Chinese network when there is no SIM.
     */
    public static boolean isInChina(Context context) {
        return getOverrideSimOperator(context).startsWith(CHINA_MCC);
    }
}
