package org.galsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.fb.protocol.CommonRequest;
import org.galsatia.fb.protocol.CommonStringResponse;
import org.galsatia.model.FundamentalRequest;
import org.galsatia.parser.AbstractZeusResponseParser;
import org.galsatia.parser.FlatBufferParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Response;
import stubs.server.StandInServer;
import stubs.server.ZeusCodec;

@RunWith(RobolectricTestRunner.class)
public class ZeusNetworkLayerTest {

    private static final byte XOR_KEY = 0x35;

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        ZeusCodec.installKey(context);
        server.route("/zeus/echo", request -> {
            CommonRequest common = CommonRequest.getRootAsCommonRequest(ByteBuffer.wrap(ZeusCodec.readRequest(request.body, XOR_KEY)));
            server.record("echo " + common.data() + " client=" + common.baseInfo().hostInfo().clientId()
                    + " encrypted=" + ZeusCodec.decrypt(common.baseInfo().encryptInfo()));
            FlatBufferBuilder builder = new FlatBufferBuilder();
            int data = builder.createString("echo:" + common.data());
            builder.finish(CommonStringResponse.createCommonStringResponse(builder, 0, 0, 0, data));
            return new StandInServer.Response(200, "application/octet-stream", ZeusCodec.frameReply((byte) 4, builder.sizedByteArray(), XOR_KEY));
        });
        server.route("/zeus/get", request -> {
            server.record("get " + request.query);
            return new StandInServer.Response(200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8));
        });
        server.route("/zeus/garbled", request -> new StandInServer.Response(200, "application/octet-stream", new byte[]{4, 0, 0, 0, 1, 0, 0, 0, 0, 9}));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Requests then go to the stopped server's port and find nothing listening. */
    private void stopServerKeepingItsProxy() {
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @Test
    public void flatBuffersPostIsFramedEncryptedAndTheFramedReplyParsed() throws Exception {
        final List<ZeusRequestResult<String>> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/echo"), new EchoParser(context))
                .asyncExecute(new ZeusNetworkCallback<String>() {
                    @Override
                    public void onFinished(ZeusRequestResult<String> result) {
                        results.add(result);
                        done.countDown();
                    }

                    @Override
                    public void onFail(Exception e) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals(0, results.get(0).zeusErrorCode);
        assertEquals("echo:hello", results.get(0).obj);
        String received = server.received().get(0);
        assertTrue(received, received.startsWith("echo hello client=cid encrypted={"));
        assertTrue(received, received.contains("\"packageName\":\"" + context.getPackageName() + "\""));
    }

    @Test
    public void httpErrorUnreadableReplyAndUnreachableServerReachTheErrorCodes() throws Exception {
        final List<Exception> failures = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        server.failWith(500);
        new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/echo"), new EchoParser(context))
                .asyncExecute(new ZeusNetworkCallback<String>() {
                    @Override
                    public void onFinished(ZeusRequestResult<String> result) {
                        done.countDown();
                    }

                    @Override
                    public void onFail(Exception e) {
                        failures.add(e);
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(String.valueOf(failures), failures.get(0) instanceof ZeusHttpErrorException);
        ZeusRequestResult<String> httpError = new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/echo"), new EchoParser(context)).execute();
        assertEquals(-2, httpError.zeusErrorCode);
        assertEquals(500, httpError.httpCode);

        server.failWith(0);
        assertEquals(-3, new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/garbled"), new EchoParser(context)).execute().zeusErrorCode);

        stopServerKeepingItsProxy();
        ZeusRequestResult<String> unreachable = new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/echo"), new EchoParser(context)).execute();
        assertEquals(-1, unreachable.zeusErrorCode);
        assertNotNull(unreachable.exception);
    }

    @Test
    public void getRequestCarriesItsParametersAndTheReplyIsParsed() {
        ZeusRequestResult<String> result = new ZeusNetworkLayer<>(context, new PingRequest(), new TextParser()).execute();

        assertEquals("pong", result.obj);
        assertEquals(Collections.singletonList("get p=v1&q=v%202"), server.received());
    }

    @Test
    public void globalMonitorSeesEachFinishedRequest() {
        final List<ZeusRequestSession> sessions = new ArrayList<>();
        ZeusGlobalMonitor monitor = new ZeusGlobalMonitor() {
            @Override
            public void onRequestFinish(ZeusRequestSession session) {
                sessions.add(session);
            }
        };
        ZeusNetworkLayer.addGlobalMonitor(monitor);
        try {
            new ZeusNetworkLayer<>(context, new PingRequest(), new TextParser()).execute();
            new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/garbled"), new EchoParser(context)).execute();
            server.failWith(404);
            new ZeusNetworkLayer<>(context, new PingRequest(), new TextParser()).execute();
        } finally {
            ZeusNetworkLayer.removeGlobalMonitor(monitor);
        }

        assertEquals(3, sessions.size());
        assertEquals("zeus_get", sessions.get(0).getModuleName());
        assertEquals("http://zeus.vendor.example/zeus/get", sessions.get(0).getUrl());
        assertEquals("0_200", sessions.get(0).getResultCode());
        assertEquals("-3_200", sessions.get(1).getResultCode());
        assertEquals("-2_404", sessions.get(2).getResultCode());
    }

    @Test
    public void anHttpErrorReplyGivesItsConnectionBack() {
        server.route("/zeus/busy", request -> new StandInServer.Response(503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8)));
        ZeusNetworkLayer<String> layer = new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/busy"), new EchoParser(context));
        ConnectionPool pool = ZeusNetworkLayer.createClient(new PingRequest(), null, null).connectionPool();
        pool.evictAll();

        assertEquals(-2, layer.execute().zeusErrorCode);
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void aFailedAsyncCallIsTriedOnceMoreWhenAsked() throws Exception {
        stopServerKeepingItsProxy();
        final List<String> calls = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ZeusNetworkLayer<String> layer = new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/echo"), new EchoParser(context), true);
        layer.setMonitor(new ZeusNetworkMonitor() {
            @Override
            public void processRetryRequest() {
                calls.add("retry");
            }
        });
        layer.asyncExecute(new ZeusNetworkCallback<String>() {
            @Override
            public void onFinished(ZeusRequestResult<String> result) {
                done.countDown();
            }

            @Override
            public void onFail(Exception e) {
                calls.add("fail");
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("retry", "fail"), calls);
    }

    @Test
    public void aParserThatGivesNoResultStillFinishesTheAsyncCall() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        ZeusGlobalMonitor monitor = new ZeusGlobalMonitor() {
            @Override
            public void onRequestFinish(ZeusRequestSession session) {
                finished.countDown();
            }
        };
        ZeusNetworkLayer.addGlobalMonitor(monitor);
        try {
            new ZeusNetworkLayer<>(context, new PingRequest(), new AbstractZeusResponseParser<String>() {
                @Override
                public ZeusRequestResult<String> parser(Response response) {
                    return null;
                }
            }).asyncExecute(null);
            assertTrue(finished.await(20, TimeUnit.SECONDS));
        } finally {
            ZeusNetworkLayer.removeGlobalMonitor(monitor);
        }
    }

    @Test
    public void aBodyLargerThanOneSegmentIsCountedWhole() {
        server.route("/zeus/size", request -> {
            server.record("size " + request.body.length);
            return new StandInServer.Response(200, "text/plain", new byte[0]);
        });
        StringBuilder data = new StringBuilder();
        Random random = new Random(7);
        while (data.length() < 30000) {
            data.append((char) ('a' + random.nextInt(26)));
        }
        final long[] counted = new long[1];
        ZeusNetworkLayer<String> layer = new ZeusNetworkLayer<>(context, new EchoRequest(context, "/zeus/size", data.toString()), new EchoParser(context));
        layer.setMonitor(new ZeusNetworkMonitor() {
            @Override
            public void onRequest(String url, long requestSize) {
                counted[0] = requestSize;
            }
        });
        layer.execute();

        assertEquals("size " + counted[0], server.received().get(0));
        String url = "http://zeus.vendor.example/zeus/size";
        assertEquals(url.length() + counted[0], layer.getRequestSession().getRequestSize());
    }

    /** A FlatBuffers request as the Neptune models build theirs: base info plus data in a CommonRequest. */
    static class EchoRequest extends FundamentalRequest {
        private final String path;
        private final String data;

        EchoRequest(Context context, String path) {
            this(context, path, "hello");
        }

        EchoRequest(Context context, String path, String data) {
            super(context, "zeus_test");
            this.path = path;
            this.data = data;
        }

        @Override
        protected boolean buildRequest(FlatBufferBuilder builder) {
            int baseInfo = createBaseInfo(builder);
            int data = builder.createString(this.data);
            builder.finish(CommonRequest.createCommonRequest(builder, baseInfo, data));
            return true;
        }

        @Override
        public String getServerUrl() {
            return "http://zeus.vendor.example" + path;
        }

        @Override
        public byte getXORKey() {
            return XOR_KEY;
        }

        @Override
        public List<String> getTags(Context context) {
            return Collections.singletonList("t1");
        }

        @Override
        public String getClientId(Context context) {
            return "cid";
        }

        @Override
        public String getOldClientId() {
            return null;
        }

        @Override
        public String getToken(Context context) {
            return null;
        }

        @Override
        public String getFakeIp() {
            return null;
        }

        @Override
        protected boolean isPad() {
            return false;
        }

        @Override
        public byte[] getSignatureHash() {
            return null;
        }

        @Override
        public String getChannelId(Context context) {
            return "ch";
        }
    }

    static class EchoParser extends FlatBufferParser<String> {
        EchoParser(Context context) {
            super(context);
        }

        @Override
        protected String onParse(ByteBuffer buffer) {
            return CommonStringResponse.getRootAsCommonStringResponse(buffer).data();
        }
    }

    static class PingRequest extends AbstractZeusGetRequest {
        @Override
        protected Map<String, String> getParameters() {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("p", "v1");
            parameters.put("q", "v 2");
            return parameters;
        }

        @Override
        public String getServerUrl() {
            return "http://zeus.vendor.example/zeus/get";
        }

        @Override
        public String getModuleName() {
            return "zeus_get";
        }
    }

    static class TextParser extends AbstractZeusResponseParser<String> {
        @Override
        public ZeusRequestResult<String> parser(Response response) {
            try {
                return new ZeusRequestResult<>(response.body().string());
            } catch (Exception e) {
                return new ZeusRequestResult<>(-3);
            }
        }
    }
}
