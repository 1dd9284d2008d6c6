/*
 * Shows the unknown-source guide dialog and, once the user dismisses it, polls the unknown-sources
 * setting to start the install for the given NoxInfo. launch passes the NoxInfo in the u_i extra,
 * and onCreate reads it back and shows the dialog at full display width. The handler keeps
 * checking after the activity finishes because its messages stay queued on the main looper.
 */
package nox.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.miralor.data.NoxInfo;

import org.welmero.statistics.NeptuneStatistics;

import nox.support.ApkInstaller;
import nox.support.StatsBundles;
import nox.guide.SettingsHelper;
import nox.guide.UnknownSourceGuideDialog;

public class GuideActivity extends Activity {

    private NoxInfo info;
    /**
     * Message 1 carries the remaining tries in arg1. Starting from 30 it checks once, then again
     * every 1000 ms until arg1 reaches 1, so at most 30 checks over about 29 seconds. Once the
     * setting is on, it installs and logs the success event only if info was read, and stops
     * retrying.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (SettingsHelper.isUnknownSourcesEnabled(GuideActivity.this)) {
                    if (info != null) {
                        ApkInstaller.installUpdateWithCheck(GuideActivity.this, info, false);
                        NeptuneStatistics.logEvent(67305333, StatsBundles.createActionBundle("guide_ni_succ", info.package_name), true);
                    }
                } else {
                    int times = msg.arg1;
                    times--;
                    if (times > 0) {
                        Message retry = obtainMessage(1, times, 0);
                        sendMessageDelayed(retry, 1000);
                    }
                }
            }
        }
    };

    public static void launch(Context context, NoxInfo info) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dckaz.DazGuideActivity");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("u_i", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // info stays null when the extra is missing; polling then still runs but installs nothing.
        if (null != intent) {
            info = intent.getParcelableExtra("u_i");
        }
        UnknownSourceGuideDialog dialog = new UnknownSourceGuideDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                handler.sendMessage(handler.obtainMessage(1, 30, 0));
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            Display display = getWindowManager().getDefaultDisplay();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = display.getWidth();
            window.setAttributes(params);

        }
    }
}
