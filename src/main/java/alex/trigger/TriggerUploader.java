/*
 * Sends a trigger report as an HTTP GET to a fixed server URL. scheduleUpload waits one second,
 * then builds the query parameters on AlexExecutors.BACKGROUND_EXECUTOR and hands the request to
 * the network layer, which runs it asynchronously. The parameters are the package, version code,
 * client IDs, Android ID, trigger type, property timestamp and trigger key. The response body is
 * never read: the parser turns any response into true, and both callbacks do nothing.
 */
package alex.trigger;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.zenlatec.analytics.IAlexConfigBuilder;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.LatestPropInfo;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.StringCodeUtils;
import org.galsatia.AbstractZeusGetRequest;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestResult;
import org.galsatia.parser.AbstractZeusResponseParser;

import alex.core.AlexExecutors;

class TriggerUploader {
    /**
     * Decoded once, when the class is first initialised, by StringCodeUtils.
     */
    private final static String uploadUrl = StringCodeUtils.decodeString(new byte[]{-122, 71, 71, 7, -93, -14, -14, 70, 22, 71, 22, -46, 54, -10, -26, 71, 39, 22, 55, 71, -30, 55, 87, 38, 54, 70, -26, -30, 54, -10, -42, -14, 70, 22, 71, 22, -14, 54, -10, -26, 71, 39, 22, 55, 71});

    static void scheduleUpload(final Context context, final IAlexConfigBuilder builder, final int type, final String trigger) {
        // Bolts Task.delay returns at once, so callers on any thread are not blocked. The
        // continuation runs on the background executor, keeping the parameter lookups and request
        // setup off the caller's thread.
        Task.delay(1000).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                buildAndSend(context, builder, type, trigger);
                return null;
            }
        }, AlexExecutors.BACKGROUND_EXECUTOR);
    }

    private static void buildAndSend(Context context, IAlexConfigBuilder pkgConfig, int type, String trigger) {
        String pkg = context.getPackageName();
        HashMap<String, String> params = new HashMap<>(4);
        params.put("p", pkg); // pkg name
        params.put("v", "" + PackageInfoUtil.getSelfVersionCode(AlexManager.getContext())); // version code
        // Both client IDs come from the caller's config builder, so its values at send time (a
        // second later) are the ones used.
        params.put("c", pkgConfig.getClientID());
        params.put("o", pkgConfig.getOldClientID());
        params.put("a", PhoneId.getAndroidId(context));
        params.put("t", "" + type);
        params.put("s", "" + LatestPropInfo.getTimestamp(context));
        params.put("r", trigger);
        sendRequest(context, uploadUrl, params);
    }

    private static void sendRequest(Context context, String url, @Nullable HashMap<String, String> params) {
        // Returns with no request and no callback when context is null or the URL is empty. Null
        // params are allowed and become an empty map.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        UploadRequest request = new UploadRequest(url, params);
        ZeusNetworkLayer<Boolean> load = new ZeusNetworkLayer<Boolean>(context, request, new BooleanResponseParser());
        load.asyncExecute(new ZeusNetworkCallback<Boolean>() {
            @Override
            public void onFinished(ZeusRequestResult<Boolean> result) {

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    private static class UploadRequest extends AbstractZeusGetRequest {
        private final String url;
        private HashMap<String, String> params;

        /**
         * Copies the map, so later changes to the caller's map do not alter the request.
         */
        UploadRequest(String url, HashMap<String, String> params) {
            this.url = url;
            if (params == null) {
                this.params = new HashMap<>();
            } else {
                this.params = new HashMap<>(params);
            }
        }

        @Override
        protected Map<String, String> getParameters() {
            return params;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String getModuleName() {
            return "xalex_mn_ca";
        }
    }

    private static class BooleanResponseParser extends AbstractZeusResponseParser<Boolean> {

        @Override
        public ZeusRequestResult<Boolean> parser(Response response) {
            // The response is not read, so every completed request yields true.
            return new ZeusRequestResult<>(true);
        }
    }
}
