/*
 * Opens a stored URL for an update entry. The configured interceptor is asked first, and a true
 * answer counts as handled. Otherwise an ACTION_VIEW intent for the URL is started. If starting it
 * throws, an install action built from the same info and source takes over.
 */
package nox.action2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.INoxAction;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import nox.store.GooglePlayInstallAction;

public class OfficialUrlAction implements INoxAction {

    private final String url;
    private final NoxInfo info;
    private final String source;

    /**
     * The parameter is cast straight to Context, so a parameter of any other type throws
     * ClassCastException here.
     */
    @Override
    public boolean call(Object param) {
        return open((Context) param);
    }

    public OfficialUrlAction(String url, NoxInfo info, String source) {
        this.url = url;
        this.info = info;
        this.source = source;
    }

    public boolean open(Context context) {
        // When the config hook returns true, no intent is sent and the call reports success.
        if (UpdateManager.getInstance().getConfig().onInterceptGotoOfficialUrl(context, url)) {
            return true;
        }
        return startViewIntent(context);
    }

    private boolean startViewIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the view start from a non-Activity context such as the application
        // context, where startActivity would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean flag;

        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            // If starting the view fails, the Play install action runs with the same source and its
            // result is returned.
            flag = new GooglePlayInstallAction(info, source).execute(context);
        }

        return flag;
    }
}
