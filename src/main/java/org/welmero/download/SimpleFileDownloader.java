/*
 * Fetches one URL asynchronously with a single shared OkHttp client and hands the result to a
 * FileDownloadHandler. The body is streamed into a temp file beside the target. When the handler's
 * expected size is positive, exactly that many bytes are read and the file length is checked.
 * verifyDownloading then decides whether the temp file replaces the target, and finish is called
 * on both the success and failure paths.
 */
package org.welmero.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.obvabex.common.utils.Libs;

public class SimpleFileDownloader implements Callback {

    public interface FileDownloadHandler {
        /**
         * 验证下载的文件是否合法
         */
        boolean verifyDownloading(String url, File downloadedFile);

        void finish(String url, File file);

        int getExpectedSize();
    }

    private final String url;
    private final File targetFile;
    private final FileDownloadHandler handler;

    private SimpleFileDownloader(String url, File targetFile, FileDownloadHandler handler) {
        this.url = url;
        this.targetFile = targetFile;
        this.handler = handler;
    }

    /**
     * Returns at once, because enqueue runs the request and these callbacks on OkHttp's dispatcher
     * threads, not on the caller's thread.
     */
    public static void download(Context context, String url, File targetFile, FileDownloadHandler handler) {

        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new SimpleFileDownloader(url, targetFile, handler));
    }

    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The handler is told with the file still missing, so it can report the failure.
        if (handler != null) {
            handler.finish(url, targetFile);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The temp file is created in the target's own directory, so the later renameTo stays
            // within that directory. createTempFile throws if that directory does not exist.
            File tempFile = File.createTempFile(targetFile.getName(), ".tmp", targetFile.getParentFile());

            long expectedSize;
            if (handler != null) {
                expectedSize = handler.getExpectedSize();
            } else {
                expectedSize = 0;
            }

            ResponseBody body = response.body();
            BufferedSink sink = Okio.buffer(Okio.sink(tempFile));
            try {
                // write(source, n) reads exactly n bytes. It throws EOFException when the body is
                // shorter, which lands in the catch below, and a longer body is cut at n.
                if (expectedSize > 0) {
                    sink.write(body.source(), expectedSize);
                } else {
                    sink.writeAll(body.source());
                }
                sink.close();
            } catch (IOException e) {
                // On a write error, the sink, response and temp file are released before failure
                // is reported. The return skips the size check and verification.
                Libs.closeIO(sink);
                response.close();
                tempFile.delete();
                onFailure(call, e);
                return;
            }
            response.close();

            // When the handler is missing or expects 0 bytes, this check is skipped and any length
            // is accepted.
            if (expectedSize > 0 && expectedSize != tempFile.length()) {
                tempFile.delete();
                onFailure(call, new IOException("Size mismatch"));
            } else {
                if (handler != null) {
                    // Only a verified temp file replaces the target. A rejected one leaves any
                    // earlier target in place, and finish runs in both cases.
                    if (handler.verifyDownloading(url, tempFile)) {
                        targetFile.delete();
                        tempFile.renameTo(targetFile);
                    }
                    handler.finish(url, targetFile);
                }
                //清理临时文件
                tempFile.delete();
            }
        } else {
            response.close();
            // A non-2xx reply is reported through the same failure path, with a message such as
            // "HTTP 404".
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }
}
