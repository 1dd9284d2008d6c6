package nox.guide;

import android.content.Context;

import com.miralor.data.NoxInfo;

import nox.receiver.GuideActivity;

/**
 * Guides the user to allow installs from unknown sources before the update APK is installed.
 */
public class UnknownSourcesHelper {

    public static boolean needsGuide(Context context) {
        return !SettingsHelper.isUnknownSourcesEnabled(context);
    }

    /**
     * Opens the security settings and shows the guide over them.
     */
    public static void showGuide(Context context, NoxInfo info) {
        if (SettingsHelper.openSecuritySettings(context)) {
            GuideActivity.launch(context, info);
        }
    }
}
