package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CountryCodeUtil {

    /**
     * EU and EEA members, Switzerland and the United Kingdom, as MccUtil names them (lower case,
     * "uk" for the United Kingdom).
     */
    private static final Set<String> EUROPE = new HashSet<String>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no", "ch", "uk", "gb"));

    /**
     * The country of the SIM's (or network's) MCC; "" when there is none.
     */
    public static String getMccCountryCode(Context context) {
        return MccUtil.getMccCountryCode(context);
    }

    public static boolean isEurope(String countryCode) {
        return !TextUtils.isEmpty(countryCode) && EUROPE.contains(countryCode.toLowerCase(Locale.US));
    }

    /**
     * The country of the device's locale, in lower case.
     */
    public static String getLocalCountryCode(Context context) {
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }
}
