package org.obvabex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LegacyUploadTest {

    private Context context;
    private StandInServer server;
    private File file;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        server.route("/legacy/upload", request -> {
            server.record(request.method + " " + new String(request.body, StandardCharsets.UTF_8));
            return new StandInServer.Response(200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
        });
        file = new File(context.getCacheDir(), "report.bin");
        FileUtils.writeStringToFile(file, "file content", StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverTaskPostsTheFileAndParsesTheReply() throws Exception {
        UploadTask task = new UploadTask(context, "http://legacy.vendor.example/legacy/upload", file);

        assertEquals(ServerTaskBase.ERROR_SUCCEED, (int) task.execute().get());
        assertEquals("stored", task.reply);
        assertEquals(200, task.stat.statusCode);
        assertEquals(Arrays.asList("POST file content"), server.received());
    }

    @Test
    public void simpleFileUploaderPostsTheFileAndTellsA2xxReply() {
        SimpleFileUploader uploader = new SimpleFileUploader();
        try {
            String host = "http://127.0.0.1:" + server.port();
            assertTrue(uploader.upload(file, host + "/legacy/upload"));
            assertFalse(uploader.upload(file, host + "/legacy/missing"));
        } finally {
            uploader.close();
        }
        assertEquals("POST file content", server.received().get(0));
    }

    @Test
    public void managedClientPostsAStreamedBody() throws Exception {
        ManagedHttpClient client = new ManagedHttpClient();
        try {
            HttpPost post = new HttpPost("http://127.0.0.1:" + server.port() + "/legacy/upload");
            byte[] body = "streamed content".getBytes(StandardCharsets.UTF_8);
            post.setEntity(new InputStreamEntity(new ByteArrayInputStream(body), body.length));
            HttpResponse response = client.execute(post);
            assertEquals(200, response.getStatusLine().getStatusCode());
            response.getEntity().consumeContent();
        } finally {
            client.close();
        }
        assertEquals(Arrays.asList("POST streamed content"), server.received());
    }

    static class UploadTask extends ServerTaskBase {
        private final File file;
        String reply;
        SessionStat stat;

        UploadTask(Context context, String url, File file) {
            super(context, url);
            this.file = file;
        }

        @Override
        protected HttpEntity buildRequestEntity() {
            return new FileEntity(file, "application/octet-stream");
        }

        @Override
        protected void onServerFinished(SessionStat stat) {
            this.stat = stat;
        }

        @Override
        protected int initRequest() {
            return 1;
        }

        @Override
        protected int parse(InputStream inputStream) {
            try {
                reply = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
                return ERROR_SUCCEED;
            } catch (Exception e) {
                return ERROR_PARSE_ERROR;
            }
        }
    }
}
