/*
 * Builds request headers for recommendation calls that report whether personalized content is on,
 * plus an id that changes whenever that setting changes. The last seen setting and its id are
 * cached in ObvabexPref, and injectRecommendRequest merges the fresh entries into a caller's
 * header map.
 */
package org.obvabex.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.FantasyUtils;
import org.obvabex.common.utils.ObvabexPref;

public class ObvabexConfig {

    public static final boolean DEBUG = false;
    public static HashMap<String, String> getPersonalRecommendRequestHeader(Context context) {
        //"是否允许个性化推荐，0-关闭，1-打开" s是switch
        final String REQUEST_HEADER_PERSONAL_SWITCH = "psrs";
        //"个性化推荐switch改变标识，一个随机字符串" s是switch i是identity
        final String REQUEST_HEADER_PERSONAL_SWITCH_IDENT = "psri";
        //"个性化推荐: client cache switch，缓存上次记录的开关状态，默认为false"
        final String XKEY_PERSONAL_SWITCH_CLIENT_CACHE = "pscce";
        //"个性化推荐: client cache identity， 随机字符串从switch改变的时候重置并存储
        final String XKEY_PERSONAL_SWITCH_CLIENT_CACHE_IDENT = "pscci";

        String id = null;
        HashMap<String, String> personalHeader = new HashMap<String, String>();
        // The current setting is compared with the cached one. Example: cached false and now true
        // gives a new id, the cache becomes true, and the headers are psrs=1 and psri=the new id.
        boolean curEnable = FantasyUtils.isPersonalizedContentEnable(context);
        personalHeader.put(REQUEST_HEADER_PERSONAL_SWITCH, curEnable ? "1" : "0");
        boolean psEnable = ObvabexPref.getBoolean(context,XKEY_PERSONAL_SWITCH_CLIENT_CACHE,
                false);
        id = ObvabexPref.getString(context,XKEY_PERSONAL_SWITCH_CLIENT_CACHE_IDENT, null);
        boolean needSave = false;
        // A change of setting always starts a new id, so the server can tell the periods before
        // and after the change apart.
        if (psEnable != curEnable) {
            id = generateId();
            ObvabexPref.setBoolean(context,XKEY_PERSONAL_SWITCH_CLIENT_CACHE, curEnable);
            needSave = true;
        }
        // This covers a first run or a lost id: a fresh id is made even when the setting is
        // unchanged.
        if (TextUtils.isEmpty(id)) {
            id = generateId();
            needSave = true;
        }
        // The id is written only when it was newly made, so a steady setting keeps the same psri
        // value across calls.
        if (needSave) {
            ObvabexPref.setString(context,XKEY_PERSONAL_SWITCH_CLIENT_CACHE_IDENT, id);
        }
        personalHeader.put(REQUEST_HEADER_PERSONAL_SWITCH_IDENT, id);
        return personalHeader;
    }

    /**
     * Returns the ConvertUtil.getMD5 result for a random UUID string, so every call yields a new
     * value.
     */
    private static String generateId() {
        return ConvertUtil.getMD5(UUID.randomUUID().toString());
    }

    public static HashMap<String, String> injectRecommendRequest(Context context,
                                                           HashMap<String, String> oldHeader) {
        HashMap<String, String> header = getPersonalRecommendRequestHeader(context);
        // A null header map is replaced with an empty one, so the result is never null.
        if (oldHeader == null) {
            oldHeader = new HashMap<String, String>();
        }
        if (header != null) {
            // putAll overwrites any psrs or psri keys already present. The caller's own map is
            // changed and returned, not a copy.
            oldHeader.putAll(header);
        }
        return oldHeader;
    }
}
