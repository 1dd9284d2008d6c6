/*
 * Receives update broadcasts for this app and turns them into update checks, dialogs and
 * notifications. register installs a receiver for three actions. onReceive filters them, takes a
 * SingleInstanceLock on the files directory so that only a holder of the lock handles the
 * broadcast, and hands off to handleIntent, which branches on the action. The APUP branch may also
 * refresh update data in the background and preload the dialog and notification images.
 */
package nox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.miralor.INoxReporter;
import com.miralor.NoxImageLoader;
import com.miralor.core.AppUpdateChecker;
import com.miralor.core.DefaultUpdateNotificationAction;
import com.miralor.core.DialogUpdateAction;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoLoader;
import nox.support.SingleInstanceLock;
import nox.support.StatsBundles;

import java.io.File;
import java.util.concurrent.Callable;

import org.welmero.extention.PlanetNeptune;
import org.welmero.statistics.NeptuneStatistics;

public class UpdateReceiver extends BroadcastReceiver {

    private Handler handler;

    private UpdateReceiver() {
    }

    public static void register(Context context) {
        // In the persist process, the file named adr in the files directory is deleted at
        // registration; onReceive passes the same directory and name to SingleInstanceLock.
        if (PlanetNeptune.getInstance().getNeptuneConfig().isRunningPersistProcess()) {
            File file = new File(context.getFilesDir(), "adr");
            file.delete();
        }
        IntentFilter intentFilter = new IntentFilter("org.welmero.act.APUP");
        intentFilter.addAction("org.welmero.act.mainactivity.start");
        intentFilter.addAction("com.miralor.action.download.success");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps aren't delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new UpdateReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new UpdateReceiver(), intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents or actions are ignored before any lock is taken.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }
        // The action is checked again so handleIntent only runs for the three registered actions,
        // whatever delivered the intent.
        if (!("org.welmero.act.APUP".equals(action) ||
                "org.welmero.act.mainactivity.start".equals(action) ||
                "com.miralor.action.download.success".equals(action))) {
            return;
        }

        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }

        File dir = context.getFilesDir();

        if (null != dir) {
            // If the lock can't be acquired, the broadcast is dropped after closing the lock's
            // streams; otherwise the lock is destroyed once handling returns.
            SingleInstanceLock lock = new SingleInstanceLock(context, dir.getAbsolutePath(), "adr");
            boolean hasLock = lock.tryAcquire();
            if (!hasLock) {
                lock.closeStreams();
                return;
            }

            handleIntent(context, intent);

            lock.destroy();

        }
    }

    private void handleIntent(final Context context, Intent intent) {
        boolean isRunningInPersistProcess = PlanetNeptune.getInstance().getNeptuneConfig().isRunningPersistProcess();
        if ("org.welmero.act.APUP".equals(intent.getAction())) {
            String pkg = intent.getStringExtra("pkg");
            // APUP broadcasts for any other package, or with no pkg extra, are ignored.
            if (!context.getPackageName().equals(pkg)) {
                return;
            }

            // Only the persist process with a reporter configured refreshes update data. It loads
            // NoxInfo and runs canUpdateSync on a background thread, then calls
            // onReceiveApkInfoUpdate on the UI thread; continueWith runs the second step whether
            // or not the first failed.
            if (isRunningInPersistProcess) {
                final INoxReporter reporter = UpdateManager.getInstance().getConfig().getNoxReporter();
                if (null != reporter) {
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return checkUpdateSync();
                        }

                        Void checkUpdateSync() throws Exception {
                            Pair<NoxInfo, ?> pair = NoxInfoLoader.load(context, context.getPackageName());
                            AppUpdateChecker.EmptyUpdateAction checker = new AppUpdateChecker.EmptyUpdateAction(context);
                            checker.canUpdateSync(pair.first);
                            return null;
                        }
                    }).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            return notifyReceived(task);
                        }

                        Void notifyReceived(Task<Void> task) throws Exception {
                            reporter.onReceiveApkInfoUpdate();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }

            // This part runs in every process, without waiting for the background task above.
            UpdateManager manager = UpdateManager.getInstance();
            NoxInfo info = manager.getDownloadableInfo(context, pkg);
            // A missing info, or one that can't update, ends the branch without any UI.
            boolean popDialog = null != info && info.canUpdate();
            if (popDialog) {
                // Images are preloaded only when the dialog won't use the default system style.
                if (!info.shouldUseDefaultSystemStyleDialog()) {
                    loadImages(context, info);
                }
                String requestType = intent.getStringExtra("REQUEST_TYPE");
                // Only auto requests show UI here. The dialog action runs when the info has a deep
                // link or asks to pop outside, and the notification action runs in every auto
                // case.
                if ("auto".equals(requestType)) {
                    boolean popDialogInside = info.hasDeepLink();
                    boolean popDialogOutside = info.shouldPopDialogOutside();
                    if (popDialogInside || popDialogOutside) {
                        new DialogUpdateAction(context, requestType).doUpdate(info);
                    }

                    new DefaultUpdateNotificationAction(context, requestType).doUpdate(info);
                }
            }
        } else if ("org.welmero.act.mainactivity.start".equals(intent.getAction())) {
            // On main activity start, both the dialog route and the notification route are offered
            // with the pending request type.
            UpdateManager.getInstance().updateIfAvailable(context, context.getPackageName(),
                    new DialogUpdateAction(context, "pending"));
            UpdateManager.getInstance().updateIfAvailable(context, context.getPackageName(),
                    new DefaultUpdateNotificationAction(context, "pending"));
        } else if ("com.miralor.action.download.success".equals(intent.getAction())) {
            // Handled only in the persist process and only for this app's package; the returned
            // info isn't used here.
            if (isRunningInPersistProcess) {
                String pkg = intent.getStringExtra("pkg");
                if (!TextUtils.isEmpty(pkg)) {
                    if (pkg.equals(context.getPackageName())) {
                        UpdateManager.getInstance().getDownloadableInfo(context, pkg);
                    }
                }
            }
        }
    }

    /**
     * Requests the main image, the notification image and the icon through the configured loader,
     * if one is set. Each callback logs only the outcome, 1 on success and 0 on failure, and the
     * bitmap isn't kept here.
     */
    private void loadImages(Context context, final NoxInfo info) {
        NoxImageLoader loader = UpdateManager.getInstance().getConfig().getImageLoader();
        if (null != loader) {
            loader.load(context, info.image_url, new NoxImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoadComplete(Bitmap bitmap) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.image_url, 1), true);
                }

                @Override
                public void onImageFailed(String s) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.image_url, 0), true);
                }
            });
            loader.load(context, info.notification_image_url, new NoxImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoadComplete(Bitmap bitmap) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.notification_image_url, 1), true);
                }

                @Override
                public void onImageFailed(String s) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.notification_image_url, 0), true);
                }
            });
            loader.load(context, info.icon, new NoxImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoadComplete(Bitmap bitmap) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.icon, 1), true);
                }

                @Override
                public void onImageFailed(String s) {
                    NeptuneStatistics.logEvent(67305333, StatsBundles.createImageLoadBundle(-1L,
                            info.icon, 0), true);
                }
            });
        }
    }
}
