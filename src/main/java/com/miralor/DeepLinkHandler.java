/*
 * Offers two deep-link strategies that each try to open an update link with an ACTION_VIEW intent
 * and report whether an activity was started. MarketHandler opens the deepLink string it is given,
 * while GWebViewHandler ignores that string and opens the URI taken from the NoxInfo. Both return
 * false when the info doesn't match their kind or when starting fails, which lets a caller go on
 * to another handler.
 */
package com.miralor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public interface DeepLinkHandler {
    boolean handleDeepLink(Context context, NoxInfo updateInfo, String deepLink);

    class MarketHandler implements DeepLinkHandler {

        @Override
        public boolean handleDeepLink(Context context, NoxInfo updateInfo,
                                      String deepLink) {
            if (updateInfo.isMarketDeepLink()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deepLink));
                // FLAG_ACTIVITY_NEW_TASK is what allows startActivity from a Context that is not
                // an Activity, such as an Application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception thrown by startActivity, for example when no app can handle the
                // URI, is swallowed and ends as the false return below.
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    class GWebViewHandler implements DeepLinkHandler {

        @Override
        public boolean handleDeepLink(Context context, NoxInfo updateInfo,
                                      String deepLink) {
            if (updateInfo.isGWebViewLink()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The deepLink argument plays no part here; only the NoxInfo decides the target.
                intent.setData(Uri.parse(updateInfo.getGWebViewUri()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
