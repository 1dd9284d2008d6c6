/*
 * Schedules the SDK's startup work and two periodic jobs. onAppStart starts install-referrer
 * tracking in the background and saves the version code. It then registers task 1001, which
 * fetches remote config for the tracked modules, and task 1002, which checks for an app update,
 * with ActivityEventManager. About 1 s later it syncs the channel, reports an upgrade, loads the
 * PUUID and clears files; about 2 s later it reports activation and dispatches startup. The
 * singleton keeps the lowercase module names and a module-to-accessor map, each locked on itself.
 * registerAccessors fills both from reflectively created accessors on a background thread. The
 * static flags initialized and firstCheckDone change how the first fetch and the first update
 * check are spaced out.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateUtils;

import bolts.Continuation;
import bolts.Task;

import com.belrivex.PUUIDMgr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import neptune.config2.ConfigManager;
import neptune.config2.ConfigPrefs;
import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.BalanceHelper;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.BaseModuleBean;
import org.welmero.delegate.IModuleAccessor;
import org.welmero.download.NeptuneDownloader;
import org.welmero.receiver.InstallReferrerTracker;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;
import org.welmero.update.AppUpdateInfoAccessor;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusRequestResult;

class NeptuneScheduler {
  /**
   * volatile makes the double-checked creation in getInstance publish a fully built object.
   */
  private static volatile NeptuneScheduler instance = null;
  /**
   * Stays false until task 1001 first has modules to request. While it is false, saved last
   * request times are ignored and every module is requested.
   */
  public static boolean initialized = false;
  private static boolean firstCheckDone = false;

  /**
   * Starts with four default modules. Names are kept lowercase, and addModules and loadAccessors
   * normalise to match.
   */
  private final Set<String> moduleNames = new HashSet<>(10);
  private final Map<String, IModuleAccessor> accessorMap = new ArrayMap<>(10);

  private NeptuneScheduler() {
    moduleNames.add("core");
    moduleNames.add("main");
    moduleNames.add("ads");
    moduleNames.add("x_neptune");
  }

  public static NeptuneScheduler getInstance() {
    if (instance == null) {
      // The lock is PlanetNeptune's class object, not this class's.
      synchronized (PlanetNeptune.class) {
        if (instance == null) {
          instance = new NeptuneScheduler();
        }
      }
    }
    return instance;
  }

  /**
   * Runs at most once a day. With a stored time of 0 the first call always cleans. The timestamp
   * is saved only when a downloader exists, so without one the check repeats on every call.
   */
  private static void clearExpiredFiles(Context context) {
    final long lastCallTime = NeptunePrefs.getLong(context, "pref_file_expired_time", 0L);
    if (System.currentTimeMillis() - lastCallTime > TimeUnit.DAYS.toMillis(1)) {
      final NeptuneDownloader downloader =
          PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
      if (downloader != null) {
        downloader.clearUnUsedFiles(context);
        NeptunePrefs.saveLong(context, "pref_file_expired_time", System.currentTimeMillis());
      }
    }
  }

  static void onAppStart(final Context context) {
    Task.callInBackground(new Callable() {
      @Override public Object call() throws Exception {
        InstallReferrerTracker.start(context);
        return null;
      }
    });
    // Read once and captured by both deferred callables, so the upgrade and activation reports use
    // the same value.
    final int versionCode = PackageInfoUtil.getSelfVersionCode(context);
    NeptuneSaveVersionUser.saveVersion(context, versionCode);
    // Tasks are registered before any deferred work so that dispatchStartup, about 2 s later,
    // finds them.
    registerModuleTasks(context);

    ActivityEventManager.instance.registerScreenReceiver(context);

    int delay = 1000;
    final Callable deferredReportTask = new Callable() {
      @Override public Object call() throws Exception {
        NeptuneSaveVersionUser.syncChannelInfo(context);
        reportUserUpgrade(context, versionCode);
        PUUIDMgr.getPUUIDInfoStr(context);
        clearExpiredFiles(context);
        return null;
      }
    };
    // If Task.delay returns null, the work runs at once on BACKGROUND_EXECUTOR instead of after
    // the delay.
    Task<Void> deferredTask = Task.delay(delay);
    if (deferredTask != null) {
      deferredTask.continueWith(new Continuation<Void, Object>() {
        @Override public Object then(Task<Void> task) throws Exception {
          deferredReportTask.call();
          return null;
        }
      }, Task.BACKGROUND_EXECUTOR);
    } else {
      Task.call(deferredReportTask, Task.BACKGROUND_EXECUTOR);
    }

    // 延迟2s启动
    delay += 1000;
    // Activation is reported only when shouldReportInstall is true, but dispatchStartup always
    // runs.
    final Callable deferredFetchTask = new Callable() {
      @Override public Object call() throws Exception {
        if (PlanetNeptune.getInstance().shouldReportInstall()) {
          reportStartActivation(context, versionCode);
        }
        ActivityEventManager.dispatchStartup(context);
        return null;
      }
    };
    deferredTask = Task.delay(delay);
    if (deferredTask != null) {
      // With no executor given, bolts runs this continuation on the thread that completes the
      // delay task, unlike the first block, which moves to BACKGROUND_EXECUTOR.
      deferredTask.continueWith(new Continuation<Void, Object>() {
        @Override public Object then(Task<Void> task) throws Exception {
          deferredFetchTask.call();
          return null;
        }
      });
    } else {
      // Task.call without an executor runs the callable synchronously on the calling thread.
      Task.call(deferredFetchTask);
    }
  }

  /**
   * A flags value of -1 means no pending update record. An event is sent only if the saved version
   * is positive, the current version is at least that, and the package was updated within the last
   * hour. For example, saved 120, current 120 and updated 30 minutes ago logs and clears the
   * record; updated 2 hours ago clears it silently. If the current version is below the saved one,
   * the record is kept.
   */
  private static void reportUserUpgrade(Context context, int currentVersion) {
    String pName = context.getPackageName();
    int savedFlags = AppUpdateInfoAccessor.getFlags(context, pName);
    if (savedFlags == -1) return;
    int savedAppVersion = AppUpdateInfoAccessor.getApkVersion(context, pName);

    if (savedAppVersion > 0 && currentVersion >= savedAppVersion) {
      String apptag = RegistrationUtil.getDefaultChannelId(context);
      PackageManager packageManager = context.getPackageManager();
      String install = packageManager.getInstallerPackageName(pName);
      long updateTime = PackageInfoUtil.getPackageUpdateTime(context, pName);
      if (System.currentTimeMillis() - updateTime > DateUtils.HOUR_IN_MILLIS) {
        AppUpdateInfoAccessor.clear(context, pName);
        return;
      }
      long lastVersion = PlanetNeptune.getLastLastUpdateInstallVersionCode(context);
      Bundle b = NeptuneStatisticsHelper.createAppInstallSuccessBundle("user_upgrade", apptag,
          install, lastVersion, currentVersion, pName);

      NeptuneStatistics.logEvent(67285109, b, false);
      AppUpdateInfoAccessor.clear(context, pName);
    }
  }

  private static void registerModuleTasks(final Context context) {
    ActivityEventManager.registerListener(1001,
        new PeriodicTask(1001) {
          @Override public boolean run() {
            boolean executeSucceed = false;
            final NeptuneScheduler scheduler = NeptuneScheduler.getInstance();
            final List<String> moduleList = scheduler.getModuleNames();
            List<BaseModuleBean> remoteConfigList = new ArrayList<>();
            for (String mName : moduleList) {
              final IModuleAccessor accessor = scheduler.getAccessor(mName);
              // Without an accessor, a module uses a 3600 s interval and version 0.
              int defaultInterval = 3600;
              int defaultVersionCode = 0;
              if (accessor != null) {
                defaultInterval = accessor.getModuleDefaultInterval(mName);
                defaultVersionCode = accessor.getModuleDefaultVersion(mName);
              }

              int savedInterval = ConfigPrefs.getInterval(context, mName, defaultInterval);
              long savedVersionCode = defaultVersionCode;
              // While triggerEnabled is set, saved remote versions and last request times are
              // ignored, so each module is requested with its default version.
              if (!ActivityEventManager.triggerEnabled) {
                savedVersionCode =
                    ConfigPrefs.getRemoteVersion(context, mName, defaultVersionCode);
              }
              long lastConfigTime = 0;
              if (initialized && !ActivityEventManager.triggerEnabled) {
                lastConfigTime = ConfigPrefs.getLastRequestTime(context, mName);
              }
              // Skip modules whose config was fetched within their interval.
              if (System.currentTimeMillis() >= lastConfigTime && System.currentTimeMillis()
                  - lastConfigTime <= savedInterval * 1000) {
                continue;
              }
              // A module is skipped only if its last request is within its interval. With interval
              // 3600 and a last request at 10:00, a run at 10:30 skips it and one at 11:01
              // includes it. A clock that has moved behind lastConfigTime also includes it, as
              // does lastConfigTime 0.
              remoteConfigList.add(
                  new BaseModuleBean(mName, savedVersionCode, savedInterval));
            }

            // The balancing sleep is skipped only on the first request when the install has
            // changed; every later request sleeps first.
            if (!remoteConfigList.isEmpty()) {
              if (!initialized) {
                if (!NeptuneSaveVersionUser.hasInstallChanged) {
                  BalanceHelper.balanceSleepTimeWhenHourlyTime();
                }
                initialized = true;
              } else {
                BalanceHelper.balanceSleepTimeWhenHourlyTime();
              }
              // A -4 result counts as success, the same as 0 (see isSuccessResult).
              executeSucceed = isSuccessResult(
                  PlanetNeptune.getInstance().executeRemoteConfig(remoteConfigList));
              // Last request times are written only on success and only for the modules just sent,
              // so failed modules are retried on the next run. A success also clears
              // triggerEnabled.
              if (executeSucceed) {
                long now = System.currentTimeMillis();
                SharedPreferences sp = ConfigPrefs.getPrefs(context);
                SharedPreferences.Editor editor = sp.edit();
                for (BaseModuleBean b : remoteConfigList) {
                  ConfigPrefs.putLastRequestTime(editor, b.moduleName, now);
                }
                editor.apply();
                ActivityEventManager.triggerEnabled = false;
              }
            }
            return executeSucceed;
          }

          // Needs remote config enabled, a non-empty client id, and ConfigManager not already
          // syncing.
          @Override public boolean isAvailable() {
            return PlanetNeptune.getInstance().getNeptuneConfig().isEnableRemoteConfigFunc()
                && !TextUtils.isEmpty(RegistrationUtil.getClientId(context))
                && !ConfigManager.get().isSyncing();
          }

          @Override public long getIntervalSeconds() {
            return 30 * 60;
          }
        });

    ActivityEventManager.registerListener(1002,
        new PeriodicTask(1002) {
          @Override public boolean run() {
            // The base wait is 1 s. A random extra is added to every check except the first one
            // after an install change.
            long sleepMills = 1000;
            if (!firstCheckDone) {
              if (!NeptuneSaveVersionUser.hasInstallChanged) {
                sleepMills += BalanceHelper.getRandowSleepMillis();
              }
              firstCheckDone = true;
            } else {
              sleepMills += BalanceHelper.getRandowSleepMillis();
            }
            try {
              // Blocks the worker thread for the whole wait. If interrupted, the wait ends early,
              // the interrupt is swallowed and the check goes ahead.
              Thread.sleep(sleepMills);
            } catch (InterruptedException ignored) {
            }

            return isSuccessResult(PlanetNeptune.getInstance().checkAppUpdate("auto"));
          }

          @Override public boolean isAvailable() {
            return !TextUtils.isEmpty(RegistrationUtil.getClientId(context));
          }

          @Override public long getIntervalSeconds() {
            // The stored interval is capped: above 86400 s it falls back to 3600, so 100000 gives
            // 3600 and 7200 stays 7200.
            long interval = SharedPref.getInt(context, "neptune", "up_intv", 3600);
            return (interval > 86400L) ? 3600 : interval;
          }
        });
  }

  /**
   * Reports only when the version differs from the last one reported successfully. The version is
   * stored only on zeusErrorCode 0, so failures retry on the next call. When the version already
   * matches, the referrer report is scheduled instead.
   */
  static void reportStartActivation(final Context context, final int version) {
    if (version != SharedPref.getInt(context, "neptune", "v", 0)) {
      PlanetNeptune.getInstance().reportActivation("start", null, new ZeusNetworkCallback<ActivationBean>() {
        @Override public void onFinished(ZeusRequestResult<ActivationBean> result) {
          if (result.zeusErrorCode == 0) {
            SharedPref.setInt(context, "neptune", "v", version);
          }
        }

        @Override public void onFail(Exception e) {
        }
      });
    } else {
      ReferrerTracker.scheduleReferrerReport(null);
    }
  }

  /**
   * Only codes 0 and -4 count as success.
   */
  private static boolean isSuccessResult(ZeusRequestResult result) {
    switch (result.zeusErrorCode) {
      case -4:
      case 0:
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns a copy made under the lock, so callers can iterate while other threads add or remove
   * modules.
   */
  private List<String> getModuleNames() {
    synchronized (moduleNames) {
      return new ArrayList<>(moduleNames);
    }
  }

  /**
   * Empty names are skipped, and names are lowercased with Locale.US before being added.
   * Duplicates merge in the set.
   */
  void addModules(List<String> list) {
    List<String> tmpList = new ArrayList<>();
    // Module name must be lowercase.
    for (String moduleName : list) {
      if (!TextUtils.isEmpty(moduleName)) {
        tmpList.add(moduleName.toLowerCase(Locale.US));
      }
    }
    synchronized (moduleNames) {
      moduleNames.addAll(tmpList);
    }
  }

  /**
   * Only the name is removed; any accessor mapped to it stays in accessorMap.
   */
  void removeModule(String moduleName) {
    String module = moduleName.toLowerCase(Locale.US);
    synchronized (moduleNames) {
      moduleNames.remove(module);
    }
  }

  /**
   * Class names are resolved on the caller's thread. Unknown classes and classes that do not
   * implement IModuleAccessor are skipped, and the set merges duplicate classes. Instantiation
   * happens later on BACKGROUND_EXECUTOR.
   */
  void registerAccessors(List<String> list) throws RemoteException {
    if (list != null) {
      final Set<Class<IModuleAccessor>> accessors = new HashSet<>(4);
      for (String className : list) {
        if (!TextUtils.isEmpty(className)) {
          try {
            Class<IModuleAccessor> clz = IModuleAccessor.class;
            Class<?> cc = Class.forName(className);
            if (clz.isAssignableFrom(cc)) {
              accessors.add((Class<IModuleAccessor>) cc);
            }
          } catch (ClassNotFoundException ignored) {
          }
        }
      }

      Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
        @Override public void run() {
          loadAccessors(PlanetNeptune.getContext(), accessors);
          accessors.clear();
        }
      });
    }
  }

  private IModuleAccessor getAccessor(String moduleName) {
    synchronized (accessorMap) {
      return accessorMap.get(moduleName);
    }
  }

  /**
   * Each class needs an accessible no-argument constructor; classes that cannot be created are
   * skipped silently. ConfigManager syncs each accessor before its modules are tracked. Modules
   * are added to both collections under lowercase names, and a later accessor for the same module
   * replaces the earlier one in the map.
   */
  private void loadAccessors(Context context, Set<Class<IModuleAccessor>> list) {
    for (Class<IModuleAccessor> c : list) {
      if (c == null) continue;
      IModuleAccessor accessor = null;
      try {
        accessor = c.newInstance();
      } catch (InstantiationException ignored) {
      } catch (IllegalAccessException ignored) {
      }

      if (accessor != null) {
        ConfigManager.get().sync(context, accessor);
        String[] accessorModules = accessor.getModules();
        synchronized (moduleNames) {
          for (String moduleName : accessorModules) {
            if (!TextUtils.isEmpty(moduleName)) {
              moduleNames.add(moduleName.toLowerCase(Locale.US));
            }
          }
        }
        synchronized (accessorMap) {
          for (String moduleName : accessorModules) {
            if (!TextUtils.isEmpty(moduleName)) {
              accessorMap.put(moduleName.toLowerCase(Locale.US), accessor);
            }
          }
        }
      }
    }
  }
}
