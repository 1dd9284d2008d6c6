package org.obvabex.common.net;

import android.os.SystemClock;

import okhttp3.Response;

import org.obvabex.tlv.CountingInputStream;
import org.galsatia.ZeusRequestResult;
import org.galsatia.parser.AbstractZeusResponseParser;

public class ObvabexCompatResponseParser extends AbstractZeusResponseParser<ServerTaskBase.SessionStat> {

    private final ServerTaskBase serverTask;

    public ObvabexCompatResponseParser(ServerTaskBase task) {
        serverTask = task;
    }

    @Override
    public ZeusRequestResult<ServerTaskBase.SessionStat> parser(Response httpResponse) {
        ServerTaskBase.SessionStat session = new ServerTaskBase.SessionStat();
        // ERROR_HTTP_ERROR stays as the error code when the status is outside 2xx and the body is
        // not parsed.
        session.errorCode = ServerTaskBase.ERROR_HTTP_ERROR;
        session.statusCode = httpResponse.code();
        if (session.statusCode >= 200 && session.statusCode < 300) {
            long startTime = SystemClock.elapsedRealtime();
            CountingInputStream inputStream = new CountingInputStream(httpResponse.body().byteStream());
            int errCode = serverTask.parse(inputStream);
            session.errorCode = errCode;
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            long length = httpResponse.body().contentLength();
            // Falls back to the bytes actually counted when the server gave no Content-Length
            // (-1).
            session.contentLength = length > 0 ? length : inputStream.getBytesRead();
            if (session.contentLength > 0) {
                // Elapsed is clamped to at least 1 ms. Example: 2,048,000 bytes in 1000 ms gives
                // 2048 * 1000 = 2,048,000 bytes per second, then >> 10 = 2000 KB per second.
                session.transferRate = (int) (session.contentLength / Math.max(1, elapsed) * 1000 >> 10);
            }
        }
        return new ZeusRequestResult<ServerTaskBase.SessionStat>(session);
    }

}
