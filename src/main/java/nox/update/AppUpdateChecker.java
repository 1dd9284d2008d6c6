/*
 * Runs app update checks through one shared instance: it asks PlanetNeptune for the update for an
 * id and hands the result to the UpdateCallback on the UI thread. The volatile checking flag is
 * set when a check starts and cleared on the UI thread right after the callback runs. A call made
 * while a check is still running returns at once, and its callback is never invoked.
 */
package nox.update;

import android.content.Context;

import bolts.Task;

import java.util.concurrent.Callable;

import org.welmero.bean.AppUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusRequestResult;

/**
 * 默认检测接口
 *
 */
class AppUpdateChecker implements UpdateChecker {
	
	/**
	 * 默认全局的一个检测实例对象
	 */
	private static AppUpdateChecker instance;
	/**
	 * The instance is created lazily on the first call, and each later call returns the same
	 * object.
	 */
	public static synchronized AppUpdateChecker getInstance(){
		if(instance==null){
			synchronized (AppUpdateChecker.class) {
				if(instance==null){
					instance = new AppUpdateChecker();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 是否正在检测
	 */
	private volatile boolean checking;
	
	AppUpdateChecker() {
		
	}
	
	@Override
	public synchronized void checkUpdate(final Context context, final String updateId,
			final UpdateCallback callback) {
		// When a check is already running, the call is dropped without calling back; a checkUpdate
		// made from inside onResult is dropped too, because the flag is cleared only after
		// onResult returns.
		if(!checking){
			checking = true;
			final PlanetNeptune neptune = PlanetNeptune.getInstance();
		
			neptune.checkAppUpdate(updateId,
				new ZeusNetworkCallback<AppUpdateBean>() {
					@Override
					public void onFinished(final ZeusRequestResult<AppUpdateBean> zeusRequestResult) {
						Task.call(new Callable<Object>() {
							
							@Override
							public Object call() throws Exception {
								// Error code 0 means success; any other code is passed on
								// unchanged together with the response object.
								final int code=zeusRequestResult.zeusErrorCode;
								callback.onResult(code ==0, code,
									zeusRequestResult.obj);
								checking = false;
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
						
						
					}

					// On a network failure a statistics event is logged for this update id before
					// the callback gets false, code -1 and no result.
					@Override
					public void onFail(Exception e) {
						// 检测更新上报
						NeptuneStatistics.logEvent(
							67297653,
							NeptuneStatisticsHelper
									.createCheckUpdateFinishedBundle(updateId, -1, 0L, 0, false, 0),
							true);
						Task.call(new Callable<Void>() {
							
							@Override
							public Void call() throws Exception {
								callback.onResult(false, -1, null);
								checking = false;
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
				});
		}
	}
	
}
