package org.welmero.model;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

import org.welmero.NeptuneConfig;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.NeptunePrefs;
import org.welmero.fb.protocol.activate.RegisterResponse;
import org.welmero.fb.protocol.activate.RegisterResponseData;
import org.welmero.fb.protocol.activate.ReportActiveResponse;

public class ReportActivateParser extends NeptuneParser<ActivationBean> {

    private final long lastReferrerUpdateTime;
    private String reason;

    public ReportActivateParser(Context context, String reason) {
        super(context);
        this.reason = reason;
        // Read when the parser is created, so the value saved later is the one from before this
        // request.
        this.lastReferrerUpdateTime = NeptunePrefs.getLong(context, "sp_key_referrer_last_update_time", 0L);
    }

    @Override
    protected ActivationBean onParseFlatBuffer(ByteBuffer buffer) {
        RegisterResponse response = RegisterResponse.getRootAsRegisterResponse(buffer);
        int result = response.errorCode();
        if (NeptuneConfig.KEY_LOG_ENABLE) {
            Log.i("RAP", "[Server #" + response.logId() + "] Result = " + result + ", Message = " + response.errorMsg());
        }

        // Code 12 only logs a warning; the method still returns null because the code is non-zero.
        if (result == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        if (result == 0) {
            int type = response.dataType();
            if (type == RegisterResponseData.ReportActiveResponse) {
                ReportActiveResponse data = new ReportActiveResponse();
                Object ok = response.data(data);
                if (ok != null) {
                    ActivationBean bean = new ActivationBean(data, reason);
                    // reason must not be null, since equals is called on it. Only the "referrer"
                    // reason saves the time.
                    if (reason.equals("referrer")) {
                        NeptunePrefs.saveLong(getContext(), "sp_key_referrer_last_upload_time", lastReferrerUpdateTime);
                    }
                    return bean;
                }
            }
        }
        return null;
    }
}
