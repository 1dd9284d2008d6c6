/*
 * Uploads a single file as a raw application/octet-stream POST body through a ManagedHttpClient
 * that the uploader owns, and reports success as a boolean.
 */
package org.obvabex.common.net;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

/**
 * simple file uploader client without request object
 */
public class SimpleFileUploader {
    final ManagedHttpClient httpClient;

    public SimpleFileUploader() {
        httpClient = new ManagedHttpClient();
    }

    /**
     * Returns true only for a 2xx status. Any other status, a missing status line, or any
     * exception gives false. The client parameters (5000, 30000) are applied again on every call.
     */
    public boolean upload(File file, String url) {
        httpClient.setDefaultHttpParams(5000, 30000);
        FileEntity fileEntity = new FileEntity(file, "application/octet-stream");
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(fileEntity);
        HttpResponse response;
        HttpEntity entity = null;
        try {
            response = httpClient.execute(httpPost);
            StatusLine status = response.getStatusLine();
            if (status != null) {
                entity = response.getEntity();
                int statusCode = status.getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    return true;
                }
            }
        } catch (Exception e) {
        } finally {
            // The response body is drained on every exit once it has been obtained, so no unread
            // data is left on the client's connection.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    public void close() {
        httpClient.close();
    }
}
