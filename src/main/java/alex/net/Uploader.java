/*
 * Starts uploads of events or states on the upload executor and reports each result code through a
 * callback. Every path builds an EventUploadRequest, wraps it in an AnalyticsRequest and a
 * ResponseParser, and runs them through a new ZeusNetworkLayer with the shared no-op monitor.
 * uploadEventsWithInfo allows one event upload at a time through the uploading flag; it sets that
 * flag but never clears it. States uploads use their own flag, which is cleared after the
 * callback.
 */
package alex.net;

import alex.core.AlexExecutors;
import alex.validate.EventValidator;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.DelegatingConfigBuilder;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.UploadParams;
import org.zenlatec.analytics.utils.NetworkUtils;
import org.zenlatec.analytics.utils.StatsPrefs;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusNetworkMonitor;
import org.galsatia.ZeusRequestResult;

/**
 * Runs uploads on AlexExecutors.UPLOAD_EXECUTOR. Callbacks receive the network layer's error code, where
 * 0 means success; rejected calls are answered on the caller's thread.
 */
public class Uploader {

    /**
     * Set by uploadEventsWithInfo and cleared only through setUploading(false).
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    private AtomicBoolean uploadingStates = new AtomicBoolean(false);

    private Uploader() {

    }

    public static Uploader create() {
        return new Uploader();
    }


    public void uploadEventsWithInfo(final List<AppEvent> events, final DelegatingConfigBuilder config, final UploadParams params, final UploadCallback callback) {
        // compareAndSet makes the check and the set one step, so two concurrent callers cannot
        // both start; the one that loses gets -11.
        if(!uploading.compareAndSet(false, true)) {
            callback.onResult(-11);
            AlexLogger.logErrorCode(6);
            return;
        }
        AlexExecutors.UPLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int resultStatus = 0;
                Context appContext = AlexManager.getContext();
                // No states are passed, so the transfer type is 1 when events is non-empty and 0
                // otherwise.
                EventUploadRequest request = new EventUploadRequest(events, null, params.getTokenId(), params.getRequestCount());
                AnalyticsRequest analyticsRequest = new AnalyticsRequest(appContext, config, request, params.getServerType());
                ZeusNetworkLayer layer = new ZeusNetworkLayer(appContext, analyticsRequest, new ResponseParser(appContext, request));
                layer.setMonitor(monitor);
                ZeusRequestResult requestResult = layer.execute();
                resultStatus = requestResult.zeusErrorCode;
                final boolean flag = resultStatus == 0;
                // The user is marked active for today after every attempt, whether it succeeded or
                // not.
                if(!StatsPrefs.isUserActivatedToday()){
                    StatsPrefs.markUserActivatedToday();
                }
                if(!flag) {
                    Bundle b = new Bundle();
                    b.putInt("result_code_l", requestResult.zeusErrorCode);
                    AlexLogger.logErrorWithBundle(5, b);
                }
                // The uploading flag is still set here; until setUploading(false) is called, each
                // later call gets -11.
                callback.onResult(requestResult.zeusErrorCode);
            }
        });
    }

    /**
     * A monitor that does nothing; AnalyticsRequest.writeTo reports the URL and compressed size to
     * it.
     */
    static class RequestMonitor extends ZeusNetworkMonitor {

        @Override
        public void onRequest(String s, long l) {

        }

    }

    static RequestMonitor monitor = new RequestMonitor();

    public void uploadStates(final Bundle states, final DelegatingConfigBuilder config, final UploadCallback callback) {

        // While a states upload is in flight, this call returns with no callback.
        if(uploadingStates.get()) {
            return;
        }
        uploadingStates.set(true);

        AlexExecutors.UPLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int resultStatus = 0;
                Context context = AlexManager.getContext();
                String uc = NetworkUtils.generateUniqueId(context);
                // Uses a generated unique ID as the token and 0 as the request count; with states
                // only, the transfer type is 2 when the bundle is non-empty.
                EventUploadRequest request = new EventUploadRequest(null, states, uc , 0);
                AnalyticsRequest analyticsRequest = new AnalyticsRequest(context, config, request);
                ZeusNetworkLayer layer = new ZeusNetworkLayer(context, analyticsRequest, new ResponseParser(context, request));
                layer.setMonitor(monitor);
                ZeusRequestResult requestResult = layer.execute();
                resultStatus = requestResult.zeusErrorCode;
                final boolean flag = resultStatus == 0;
                callback.onResult(requestResult.zeusErrorCode);
                // Cleared after the callback, so a states upload started from inside the callback
                // is ignored.
                uploadingStates.set(false);

            }
        });
    }

    public void uploadEventsChecked(final List<AppEvent> events,  final DelegatingConfigBuilder config, final UploadCallback callback) {
        // An invalid config logs error 7 and returns without calling back.
        if(EventValidator.isInvalidConfig(config)){
            AlexLogger.logErrorCode(7);
            return;
        }
        // Neither flag guards this path, so it can be queued alongside other uploads on the
        // executor.
        AlexExecutors.UPLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int resultStatus = 0;
                Context context = AlexManager.getContext();
                String uc = NetworkUtils.generateUniqueId(context);
                EventUploadRequest request = new EventUploadRequest(events, null, uc , 0);
                AnalyticsRequest analyticsRequest = new AnalyticsRequest(context, config, request);
                ZeusNetworkLayer layer = new ZeusNetworkLayer(context, analyticsRequest, new ResponseParser(context, request));
                layer.setMonitor(monitor);
                ZeusRequestResult requestResult = layer.execute();
                resultStatus = requestResult.zeusErrorCode;

                final boolean flag = resultStatus == 0;

                callback.onResult(requestResult.zeusErrorCode);
            }
        });
    }

    public boolean isUploading() {
        return uploading.get();
    }


    public void setUploading(boolean uploading) {
        this.uploading.set(uploading);
    }

    public interface UploadCallback {
        void onResult(int result);
    }
}
