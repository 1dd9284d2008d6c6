package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.obvabex.common.sp.InnerSharedPref;

/**
 * The user's consent ("fantasy agree") and the personalised-ad choice.
 */
public class FantasyUtils {
    /** Sent when the user agrees; Neptune's CloudActionReceiver listens for it. */
    public static final String ACTION_AGREE = "action.fantasy.agree";
    public static final String EXTRA_OLD_USER = "is_old_user";
    public static final String EXTRA_EUROPE = "is_europe";
    private static final String PREF_NAME = "fantasy";
    private static final String KEY_AGREE = "agree";
    private static final String KEY_PERSONALIZED_AD = "personalized_ad";

    private static SharedPreferences prefs(Context context) {
        return InnerSharedPref.getSharedPreferences(context, PREF_NAME);
    }

    public static boolean isFantasyAgree(Context context) {
        return prefs(context).getBoolean(KEY_AGREE, false);
    }

    public static void setFantasyAgree(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_AGREE, agree).commit();
    }

    public static void enablePersonlizedAd(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_PERSONALIZED_AD, enable).commit();
    }

    /**
     * Personalised content needs consent, and the user has not turned personalised ads off.
     */
    public static boolean isPersonalizedContentEnable(Context context) {
        return isFantasyAgree(context) && prefs(context).getBoolean(KEY_PERSONALIZED_AD, true);
    }

    public static void sendAgreeBroadcast(Context context, boolean isOldUser, boolean isEurope) {
        Intent intent = new Intent(ACTION_AGREE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OLD_USER, isOldUser);
        intent.putExtra(EXTRA_EUROPE, isEurope);
        context.sendBroadcast(intent);
    }
}
