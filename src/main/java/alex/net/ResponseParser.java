/*
 * Reads the server's FlatBuffer reply to an upload and applies the settings it carries.
 * parseResponse accepts only code 0 with payload type 1. It copies the server's limits and
 * switches into AlexSettings, and calls the request's onUploadStart when the payload reports
 * success.
 */
package alex.net;

import alex.schema.ResponseEnvelope;
import alex.schema.UploadResponse;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

import org.zenlatec.analytics.AlexSettings;
import org.zenlatec.analytics.AlexThreshold;
import org.galsatia.parser.FlatBufferParser;

public class ResponseParser extends FlatBufferParser {

    private final UploadRequest request;

    public ResponseParser(Context context, UploadRequest request) {
        super(context);
        this.request = request;
    }

    /**
     * A refused upload gives null, which FlatBufferParser turns into error code -3, so the batch
     * is kept instead of counted as sent.
     */
    @Override
    protected Object onParse(ByteBuffer buffer) {
        return parseResponse(buffer) ? Boolean.TRUE : null;
    }

    /**
     * Settings are applied whenever an upload payload is present, even when success is false; any
     * other code or payload type leaves them untouched and returns false.
     */
    protected Boolean parseResponse(ByteBuffer buffer) {
        ResponseEnvelope responseEnvelope = ResponseEnvelope.getRootAsResponseEnvelope(buffer);
        int responseCode = responseEnvelope.code();
        boolean result = false;
        // Code 12 is only logged, and the result stays false.
        if(responseCode == 12){
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        if (responseCode == 0 && responseEnvelope.payloadType() == 1) {
            UploadResponse upload = new UploadResponse();
            if(responseEnvelope.payload(upload) != null) {
                result = upload.success();
                int maxUploadCount = upload.maxEventCount();
                int nextDayUploadTypePercent = upload.nextDayUploadPercent();
                boolean allowInnerEvent = upload.allowInnerEvent();
                boolean extendedBasicInfo = upload.extendedBasicInfo();
                boolean screenStatusEnable = upload.screenStatusEnable();

                // These values shape later uploads; for example,
                // ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS is what
                // EventUploadRequest.uploadExtendedBasicInfo checks.
                AlexSettings.setThreshold(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD, maxUploadCount);
                AlexSettings.setThreshold(AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT, nextDayUploadTypePercent);
                AlexSettings.setEnabled(AlexThreshold.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS, extendedBasicInfo);
                AlexSettings.setEnabled(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT, allowInnerEvent);
                AlexSettings.setEnabled(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT, screenStatusEnable);


                if(result) {
                    request.onUploadStart();
                }
            }
        }
        return result;
    }

}
