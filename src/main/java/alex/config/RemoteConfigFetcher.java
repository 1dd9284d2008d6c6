/*
 * Fetches remote configuration in the background behind two layers of throttling and a sampling
 * gate. scheduleFetch limits calls in memory to once per five minutes of elapsed realtime and runs
 * fetchConfig four seconds later on the upload executor. fetchConfig applies a two-hour wall-clock
 * limit kept in shared preferences, requires a network connection, selects users by a sample rate
 * read from a property file, and builds the query map that sendRequest sends as a GET request. The
 * response body is never read: the parser yields true for every response and both callbacks do
 * nothing.
 */
package alex.config;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import alex.core.AlexExecutors;

import org.zenlatec.analytics.IAlexConfigBuilder;
import org.zenlatec.analytics.utils.SharedPrefUtils;
import org.obvabex.common.env.BasicPropXal;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.SamplingUserUtil;
import org.obvabex.common.utils.StringCodeUtils;
import org.galsatia.AbstractZeusGetRequest;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestResult;
import org.galsatia.parser.AbstractZeusResponseParser;

public class RemoteConfigFetcher {

    /**
     * Elapsed realtime of the last scheduled fetch, held only in memory, so it starts at 0 again
     * whenever the process restarts.
     */
    private static long lastFetchTime;

    private static final String propsName = StringCodeUtils.decodeString(new byte[]{});

    private static final String sampleRateKey = StringCodeUtils.decodeString(new byte[]{});

    public static void scheduleFetch(final Context context, final IAlexConfigBuilder builder) {
        long time = SystemClock.elapsedRealtime();
        // Example: with lastFetchTime 0 and 200000 ms since boot, 200000 < 300000 and the call is
        // dropped; the first call at 300000 ms or later since boot goes through.
        if (time - lastFetchTime >= 300000) {
            // The timestamp is taken before the delayed task runs, so further calls during the
            // four-second wait are rejected as well.
            lastFetchTime = SystemClock.elapsedRealtime();
            Task.delay(4000).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    fetchConfig(context, builder);
                    return null;
                }
            }, AlexExecutors.UPLOAD_EXECUTOR);
        }
    }

    private static void fetchConfig(final Context context, final IAlexConfigBuilder builder) {
        if (builder == null || context == null) {
            return;
        }
        // This local shadows the static field; it holds the persisted wall-clock time of the last
        // fetch, not the in-memory value used by scheduleFetch.
        long lastFetchTime;
        lastFetchTime = SharedPrefUtils.getLong("", 0);
        long curTime = System.currentTimeMillis();
        // Example: stored 1000000 and now 5000000 gives 4000000 < 7200000, so it returns; a
        // current time below the stored one proceeds, so a clock set backwards does not hold
        // fetching off for two hours.
        if (curTime > lastFetchTime && curTime - lastFetchTime < 2 * 3600 * 1000) {
            return;
        }
        if (!NetworkInfoUtil.isNetworkConnected(context)) {
            return;
        }

        // The time is saved before the sampling check, so a device that is not sampled still waits
        // two hours before trying again.
        SharedPrefUtils.putLong("", curTime);

        BasicPropXal props = new BasicPropXal(context, propsName);
        // Default 10 when the property is missing; a rate at or below zero turns fetching off and
        // a rate above 100 is clamped to 100.
        int sampleRate = props.getInt(sampleRateKey, 10);
        if (sampleRate <= 0) {
            return;
        }
        if (sampleRate > 100) {
            sampleRate = 100;
        }
        // The sampling helper receives 100 - sampleRate out of 100; with the default rate of 10 it
        // is called with 90 and 100.
        if (!SamplingUserUtil.hitSamplingUser(context, 100 - sampleRate, 100)) {
            return;
        }

        // The builder's brand flag decides which of the two constant strings goes with configKey
        // into the property lookup that yields the URL.
        String remoteUrl = props.get(configKey, builder.isBrandWithA() ? brandServerUrlKey : serverUrlKey);

        HashMap<String, String> info = new HashMap<>(4);
        info.put("pkg", context.getPackageName());
        info.put("", String.valueOf(System.currentTimeMillis()));
        info.put("", PhoneId.getAndroidId(context));
        info.put("", builder.getClientID());
        info.put("", builder.getOldClientID());
        info.put("", builder.getChannel());
        info.put("", "" + builder.getVersionCode());
        info.put("", builder.getVersionName());
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

        sendRequest(context, remoteUrl, info);

    }

    /**
     * Does nothing when the URL is empty, so a missing server address skips the request without an
     * error.
     */
    private static void sendRequest(final Context context, String url, @Nullable HashMap<String, String> parameters) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The request copies the map, so later changes to the caller's map do not reach it.
        ConfigRequest request = new ConfigRequest(url, parameters);
        ZeusNetworkLayer<Boolean> net = new ZeusNetworkLayer<Boolean>(context, request,
                new BooleanResponseParser());
        // Completion and failure are both ignored; the two-hour timestamp is already stored either
        // way.
        net.asyncExecute(new ZeusNetworkCallback<Boolean>() {
            @Override
            public void onFinished(ZeusRequestResult<Boolean> result) {

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Treats every response as success without reading the body.
     */
    private static class BooleanResponseParser extends AbstractZeusResponseParser<Boolean> {

        @Override
        public ZeusRequestResult<Boolean> parser(Response response) {
            return new ZeusRequestResult<>(true);
        }
    }

    /**
     * GET request whose query parameters come from its own copy of the map it is given; a null map
     * becomes an empty one.
     */
    private static class ConfigRequest extends AbstractZeusGetRequest {

        private HashMap<String, String> parameters;
        private final String url;

        ConfigRequest(String url, HashMap<String, String> parameters) {
            this.url = url;
            if (parameters == null) {
                this.parameters = new HashMap<>();
            } else {
                this.parameters = new HashMap<>(parameters);
            }
        }

        @Override
        protected Map<String, String> getParameters() {
            return parameters;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String getModuleName() {
            return "";
        }
    }

    /**
     * Static finals are initialised when the class is loaded, before any static method runs, so
     * these keys are ready even though they are declared after the methods.
     */
    private static final String configKey = StringCodeUtils.decodeString(new byte[]{});

    private static final String brandServerUrlKey = StringCodeUtils.decodeString(new byte[]{});

    private static final String serverUrlKey = StringCodeUtils.decodeString(new byte[]{});
}
