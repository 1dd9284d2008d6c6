/*
 * Relays SDK events from senders inside the app to registered reporters, using broadcasts that
 * carry a tag extra and sometimes a data extra. Each static send method builds an intent on the
 * cloud action, limits delivery to this app's package, and adds the tag and its payload. Remote
 * config, global config and file sends are dropped unless shouldReportInstall is true; activation
 * and uncoupled-agree sends always go out. onReceive only sees these after register has run. It
 * reads the tag and hands the payload to every INeptuneReporter in PlanetNeptune's list on the
 * bolts background executor. Both agree routes end in handleFantasyAgree.
 */
package org.welmero.extention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fates.af.AppsFlyerMain;
import org.obvabex.common.env.PropFileImpl;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.Neptune;
import org.welmero.NeptuneConfigBuilder;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.delegate.INeptuneReporter;

public class CloudActionReceiver extends BroadcastReceiver {

  /**
   * Instances exist only through register.
   */
  private CloudActionReceiver() {
  }

  /**
   * Each call registers a new receiver instance, so calling it twice makes every broadcast be
   * handled twice. Any exception is swallowed, which leaves no receiver registered and sends
   * nothing to reporters.
   */
  static void register(Context context, NeptuneConfigBuilder config) {
    try {
      IntentFilter filter = new IntentFilter(
          "org.welmero.action.cloud");
      filter.addAction("action.fantasy.agree");

      // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
      // deliver to it; older versions use the two-argument overload.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(new CloudActionReceiver(), filter,
            Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(new CloudActionReceiver(), filter);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * The keys travel as a string array list under the data extra.
   */
  public static void sendGlobalConfigBroadcast(Context context, ArrayList<String> keys) {
    if (PlanetNeptune.getInstance().shouldReportInstall()) {
      Intent intent = new Intent("org.welmero.action.cloud");
      // setPackage keeps the broadcast inside this app, so the receiver from register is its
      // destination.
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_global_config");
      intent.putStringArrayListExtra("extra_action_data", keys);
      context.sendBroadcast(intent);
    }
  }

  public static void sendRemoteConfigBroadcast(Context context, RemoteConfigUpdateBean bean) {
    if (PlanetNeptune.getInstance().shouldReportInstall()) {
      Intent intent = new Intent("org.welmero.action.cloud");
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_config");
      intent.putExtra("extra_action_data", bean);
      context.sendBroadcast(intent);
    }
  }

  /**
   * This send is not gated. bean must be non-null because bean.reason is read for the type extra.
   */
  public static void sendActivationBroadcast(Context context, ActivationBean bean) {
    Intent intent = new Intent("org.welmero.action.cloud");
    intent.setPackage(context.getPackageName());
    intent.putExtra("extra_action_name", "activation");
    intent.putExtra("extra_action_data", bean);
    intent.putExtra("extra_action_type", bean.reason);
    context.sendBroadcast(intent);
  }

  /**
   * Only the path is sent; the receiver derives the file name from it.
   */
  public static void sendRemoteFileBroadcast(Context context, String path) {
    if (PlanetNeptune.getInstance().shouldReportInstall()) {
      Intent intent = new Intent("org.welmero.action.cloud");
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_file");
      intent.putExtra("extra_action_data", path);
      context.sendBroadcast(intent);
    }
  }

  /**
   * Carries no data extra. The receiver handles it exactly like the separate agree action.
   */
  public static void sendUncoupledAgreeBroadcast(Context context) {
    Intent intent = new Intent("org.welmero.action.cloud");
    intent.setPackage(context.getPackageName());
    intent.putExtra("extra_action_name", "uncoupled_f_agree");
    context.sendBroadcast(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // onReceive runs on the main thread. Reporter callbacks are moved to the background, but the
    // remote_file bookkeeping below runs here.
    if (intent == null) return;
    String action = intent.getAction();
    if (action == null) return;
    if ("org.welmero.action.cloud".equals(action)) {
      String tag = intent.getStringExtra("extra_action_name");
      // A missing or empty tag is ignored, and so is any tag that matches none of the branches.
      if (TextUtils.isEmpty(tag)) return;
      if (tag.equals("remote_config")) {
        // The bean may be null if the extra is absent; reporters get it as is.
        final RemoteConfigUpdateBean bean =
            intent.getParcelableExtra("extra_action_data");
        // Task.call on BACKGROUND_EXECUTOR keeps reporter code off the main thread. An exception
        // thrown by a reporter ends the loop for the remaining reporters, and it stays inside the
        // returned Task.
        Task.call(new Callable<Object>() {
          @Override public Object call() throws Exception {
            List<INeptuneReporter> list = PlanetNeptune.getNeptuneReporterList();
            if (!list.isEmpty()) {
              for (INeptuneReporter r : list) {
                r.onRemoteConfigUpdate(bean);
              }
            }
            return null;
          }
        }, Task.BACKGROUND_EXECUTOR);
      } else if (tag.equals("activation")) {
        final ActivationBean bean = intent.getParcelableExtra("extra_action_data");
        Task.call(new Callable<Object>() {
          @Override public Object call() throws Exception {
            List<INeptuneReporter> list = PlanetNeptune.getNeptuneReporterList();
            if (!list.isEmpty()) {
              for (INeptuneReporter r : list) {
                r.onActivateSuccess(bean);
              }
            }
            return null;
          }
        }, Task.BACKGROUND_EXECUTOR);
      } else if (tag.equals("remote_file")) {
        // The data extra must be present, because File throws NullPointerException for a null
        // path.
        final String filePath = intent.getStringExtra("extra_action_data");
        File f = new File(filePath);
        // Keeps only the last path segment, e.g. "/a/b/c.txt" gives "c.txt".
        final String fileName = f.getName();
        // PropFileImpl is told synchronously, before the reporters are, and only by file name.
        PropFileImpl.onFileUpdate(context, fileName);
        // AppsFlyer is re-reported only when the changed file is its prop file and this is the
        // persist process.
        if (fileName.equals(AppsFlyerMain.AF_PROP_FILE_NAME)) {
          if (PlanetNeptune.getInstance().getNeptuneConfig().isRunningPersistProcess()) {
            AppsFlyerMain.reportActive(PlanetNeptune.getContext(), true);
          }
        }
        Task.call(new Callable<Object>() {
          @Override public Object call() throws Exception {
            List<INeptuneReporter> list = PlanetNeptune.getNeptuneReporterList();
            if (!list.isEmpty()) {
              for (INeptuneReporter r : list) {
                r.onFileUpdate(fileName, filePath);
              }
            }
            return null;
          }
        }, Task.BACKGROUND_EXECUTOR);
      } else if (tag.equals("remote_global_config")) {
        // configList is null if the extra is missing.
        final ArrayList<String> configList =
            intent.getStringArrayListExtra("extra_action_data");
        Task.call(new Callable<Object>() {
          @Override public Object call() throws Exception {
            List<INeptuneReporter> list = PlanetNeptune.getNeptuneReporterList();
            if (!list.isEmpty()) {
              for (INeptuneReporter r : list) {
                r.onRemoteGlobalConfigUpdate(configList);
              }
            }
            return null;
          }
        }, Task.BACKGROUND_EXECUTOR);
      } else if (tag.equals("uncoupled_f_agree")) {
        handleFantasyAgree(context);
      }
    } else if ("action.fantasy.agree".equals(action)) {
      handleFantasyAgree(context);
    }
  }

  /**
   * In the persist process, it queues a start-activation report with the current version code and
   * calls AppsFlyer reportActive with the negation of isUncoupledFantasyAgree.
   */
  private void handleFantasyAgree(Context context) {
    if (PlanetNeptune.getInstance().getNeptuneConfig().isRunningPersistProcess()) {
      Task.callInBackground(new Callable() {
        @Override public Object call() throws Exception {
          NeptuneScheduler.reportStartActivation(PlanetNeptune.getContext(),
              PackageInfoUtil.getSelfVersionCode(PlanetNeptune.getContext()));
          return null;
        }
      });
      AppsFlyerMain.reportActive(context, !PlanetNeptune.isUncoupledFantasyAgree());
    }
    // Runs in every process, whether or not the persist-process branch ran.
    Neptune.initShuMeng(context);
  }
}
