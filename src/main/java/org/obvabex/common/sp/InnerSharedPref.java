package org.obvabex.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDKs' own preference files, private to the app.
 */
public class InnerSharedPref {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
