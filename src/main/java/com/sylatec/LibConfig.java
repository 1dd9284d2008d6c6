/*
 * Static consent and policy-URL helpers that read the app context from GlobalContext, so they rely
 * on InitProvider having run. isEurope decides by mobile country code. onConsentAgree applies
 * consent across FantasyUtils, Neptune and Alex, then broadcasts it with an old-user flag. The
 * privacy and user-agreement URLs share one builder that differs only in the type parameter.
 */
package com.sylatec;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.zenlatec.analytics.Alex;
import org.obvabex.common.utils.CountryCodeUtil;
import org.obvabex.common.utils.FantasyUtils;
import org.welmero.Neptune;
import org.welmero.extention.PlanetNeptune;
import org.uma.GlobalContext;

public class LibConfig {

    private static final String TAG = "LibConfig";

    public static final boolean DEBUG = true;

    /**
     * Sent as the "type" query value by generateConsentUrl, and 9 below likewise.
     */
    private static final int URL_TYPE_PRIVACY = 7;

    private static final int URL_TYPE_USER_AGREEMENT = 9;

    public static boolean isEurope() {
        Context context = GlobalContext.getContext();
        String countryCode = CountryCodeUtil.getMccCountryCode(context);
        boolean isEurope = CountryCodeUtil.isEurope(countryCode);
        Log.i(TAG, "isEurope: " + countryCode + ", " + isEurope);
        return isEurope;
    }

    /* when consent agree, callback */
    public static void onConsentAgree() {
        Log.d(TAG, "onConsentAgree() called");
        Context context = GlobalContext.getContext();
        FantasyUtils.setFantasyAgree(context, true);
        Neptune.setUncoupledFantasyAgree(context, true);
        // The same call the lifecycle callback makes for the first UnityPlayerActivity, issued
        // here once consent is given.
        Neptune.onMainActivityStart();

        // Old user means a stored version above 0 that differs from the current one. With a stored
        // 12 and a current 13, this gives old; a stored 0 or 13 gives new.
        long lastInstallVersion = PlanetNeptune.getLastLastUpdateInstallVersionCode(context);
        /*本地记录的lastInstallVersion有效且与当前版本不同，判定为旧用户，否则为新用户 */
        boolean isOldUser = lastInstallVersion > 0 && lastInstallVersion != InitProvider.VERSION_CODE;
        Log.i(TAG, "onConsentAgree: isOldUser=" + isOldUser);

        Alex.closeStrictMode();

        FantasyUtils.sendAgreeBroadcast(context, isOldUser, isEurope());
    }

    public static String getPrivacyUrl() {
        String consentUrl = generateConsentUrl(URL_TYPE_PRIVACY);
        Log.i(TAG, "getPrivacyUrl: " + consentUrl);
        return consentUrl;
    }

    /**
     * The country here comes from getLocalCountryCode, not the MCC used by isEurope. Values are
     * appended without URL encoding. For country "DE", language "de", version 13 and type 7, the
     * result ends "?packageName=<pkg>&countryCode=DE&languageCode=de&versionCode=13&type=7".
     */
    private static String generateConsentUrl(int type) {
        Context context = GlobalContext.getContext();
        String countryCode = CountryCodeUtil.getLocalCountryCode(context);
        String languageCode = getLocalLanguageCode(context);
        String baseUrl = "http://privacy-api.vendor.example/policy/uri?";
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("packageName=").append(context.getPackageName());
        sb.append("&countryCode=").append(countryCode);
        sb.append("&languageCode=").append(languageCode);
        sb.append("&versionCode=").append(InitProvider.VERSION_CODE);
        sb.append("&type=").append(type);

        return sb.toString();
    }

    /**
     * From API 24, the first locale of the configuration's list is used; older releases use the
     * single locale field.
     */
    private static String getLocalLanguageCode(Context context) {
        Locale systemDefaultLang;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0
            systemDefaultLang = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            systemDefaultLang = context.getResources().getConfiguration().locale;
        }
        return systemDefaultLang.getLanguage();
    }

    public static void setPersonalizedAdAgree(boolean agree) {
        Log.d(TAG, "setPersonalizedAdAgree() called with: agree = [" + agree + "]");
        // Forwards the flag unchanged to FantasyUtils for the global context.
        FantasyUtils.enablePersonlizedAd(GlobalContext.getContext(), agree);
    }

    public static String getUserAgreementUrl() {
        String consentUrl = generateConsentUrl(URL_TYPE_USER_AGREEMENT);
        Log.i(TAG, "getUserAgreementUrl: " + consentUrl);
        return consentUrl;
    }
}
