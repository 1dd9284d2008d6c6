package nox.store;

import android.content.Context;

import com.miralor.data.NoxInfo;

import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.SimcardUtils;

public class MarketUtils {
    /**
     * True only when the info prefers Play updates and the device has both a Google account and
     * the Google client.
     */
    public static boolean shouldUpdateThroughPlay(final Context context, NoxInfo info) {
        boolean result = true;
        // Non-short-circuit & runs all three checks even after one fails.
        result = result & info.preferUpdateThroughGP();
        result = result & GPUtil.hasGoogleAccount(context);
        result = result & GPUtil.hasGoogleClient(context);
        return result;
    }

    /**
     * Return true if simcard is from China but apk NOT from Google play
     * @param context Context
     * @return return ture if condition met
     */
    public static boolean isChinaSimNotFromPlay(final Context context) {
        final boolean is_china_sim = SimcardUtils.isChinaSimCard(context);
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer also counts as not from Play.
        final boolean not_from_play = !"com.android.vending".equals(installer);
        return not_from_play && is_china_sim;
    }
}
