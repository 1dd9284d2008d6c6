/*
 * Shows the update dialog for a NoxInfo inside its own activity. launchWithActions stores the
 * optional update and dismiss actions in static fields, because an Intent can't carry them, and
 * starts the activity. showUpdateDialog picks default actions when none were given, shows the
 * dialog and finishes the activity on dismiss, and onDestroy clears the statics. Non-manual
 * launches are throttled to one per minute.
 */
package nox.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miralor.INoxAction;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;
import nox.store.MarketUtils;
import nox.store.GooglePlayInstallAction;
import nox.action.ApkInstallAction;
import nox.action2.OfficialUrlAction;
import nox.popup.DialogThrottle;
import nox.dialog.UpdateDialogHelper;

public class UpdateDialogActivity extends Activity {

    /**
     * Shared between launchWithActions and the next activity instance; null means showUpdateDialog
     * builds a default.
     */
    private static INoxAction<Context> sUpdateAction;
    private static INoxAction<Context> sDismissAction;
    private NoxInfo info;
    private Dialog dialog;
    /**
     * Time of the last accepted non-manual launch; starting at 0 lets the first such launch
     * through.
     */
    private static long lastAutoLaunchTime = 0;

    public static void launch(Context context, @NonNull NoxInfo info, String source) {
        launchWithActions(context, info, source, null, null);
    }

    public static synchronized void launchWithActions(Context context, @NonNull NoxInfo info,
            String source, INoxAction<Context> updateAction, INoxAction<Context> dismissAction) {
        // Only sources other than "manual" are throttled and update the timestamp. For example,
        // with the last accepted launch at 100000 ms, a call at 150000 is dropped (50000 ≤ 60000)
        // and one at 170000 proceeds.
        if (!"manual".equals(source)) {
            long now = System.currentTimeMillis();
            if (now - lastAutoLaunchTime <= 60 * 1000) {
                return;
            }

            lastAutoLaunchTime = now;
        }

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dckaz.DazActivityWrapper");
        intent.putExtra("extra_data", info);
        intent.putExtra("extra_source", source);
        int flags;
        // CLEAR_TOP makes a running instance receive the intent in onNewIntent; NEW_TASK is needed
        // when the context isn't an Activity.
        if (context instanceof Activity) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        } else {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        }
        intent.setFlags(flags);
        sUpdateAction = updateAction;
        sDismissAction = dismissAction;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getIntent().getParcelableExtra("extra_data");
        if (null == info) {
            finish();
            return;
        }
        showUpdateDialog();
    }

    @Override
    protected void onDestroy() {
        sUpdateAction = null;
        sDismissAction = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without info is ignored and the current dialog stays.
        if (intent != null) {
            NoxInfo info = intent.getParcelableExtra("extra_data");
            if (null != info) {
                this.info = info;
                showUpdateDialog();
            }
        }
    }

    private void showUpdateDialog() {

        final NoxInfo currentInfo = info;

        // The default update action is chosen in order. The Play route is used when MarketUtils
        // says so, switching to the official URL when that URL is non-empty and
        // isChinaSimNotFromPlay holds. Otherwise a deep link is tried with an APK install as
        // fallback, and otherwise a plain APK install.
        if (null == sUpdateAction) {
            String source = getIntent().getStringExtra("extra_source");
            if (MarketUtils.shouldUpdateThroughPlay(this, currentInfo)) {
                final String officialUrl = UpdateManager.getInstance()
                        .getConfig().getOfficialUrl();
                if (!TextUtils.isEmpty(officialUrl) && MarketUtils.isChinaSimNotFromPlay(this)) {
                    sUpdateAction = new OfficialUrlAction(officialUrl, currentInfo, source);
                } else {
                    sUpdateAction = new GooglePlayInstallAction(currentInfo, source);
                }
            } else if (currentInfo.hasDeepLink()) {
                sUpdateAction = new INoxAction<Context>() {
                    @Override
                    public boolean call(Context context) {
                        if (!UpdateManager.getInstance().handleDeepLink(context, currentInfo)) {
                            new ApkInstallAction(currentInfo, false, source).installApk(context);
                        }
                        return true;
                    }
                };
            } else {
                sUpdateAction = new ApkInstallAction(currentInfo, true, source);
            }
        }

        // The listener is cleared first so dismissing the old dialog doesn't finish the activity
        // that is about to show the replacement.
        if (null != dialog && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        if (null == sDismissAction) {
            sDismissAction = new INoxAction<Context>() {
                @Override
                public boolean call(Context context) {
                    // Reads the info field when the dismiss happens, so it uses whatever info is
                    // current at that time.
                    DialogThrottle.recordNotShownClick(context, info);
                    return true;
                }
            };
        }
        final String source = getIntent().getStringExtra("extra_source");
        dialog = UpdateDialogHelper.showUpdateDialog(this, info, source, sUpdateAction, sDismissAction);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Each showing is recorded, including re-shows triggered by onNewIntent.
        DialogThrottle.recordDialogTime(this, currentInfo);
    }
}
