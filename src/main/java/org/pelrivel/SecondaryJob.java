/*
 * Runs at the secondary activation time. On its first run in a process, it requires a device ID
 * from either the "_dna" preferences or ShuMUtils. It then reports activation and turns the result
 * code into SUCCESS or FAILURE.
 */
package org.pelrivel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evernote.android.job.Job;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.welmero.extention.PlanetNeptune;
import org.shumeng.ShuMUtils;

class SecondaryJob extends Job {

    // 0 和 -4 视为成功
    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        if (!checkShumengId()) return Result.FAILURE;
        return isSuccessCode(ActivationUtils.reportActivation(PlanetNeptune.getContext()))
                ? Result.SUCCESS
                : Result.FAILURE;
    }

    /**
     * 检查是否存在设备id，只在第一次运行时检查
     */
    private boolean checkShumengId() {
        // checkState starts at -1 and becomes 0 on the first call, so the ID check happens once
        // per process. Later runs return true without looking.
        if (checkState != 0) {
            checkState = 0;
            Context context = PlanetNeptune.getContext();
            String dnaFile = context.getPackageName() + "_dna";
            String dnaTag = "device_id";
            String shumengId = SharedPref.getString(context, dnaFile, dnaTag, null);
            // Fails only when both the stored "device_id" and the ShuMUtils query ID are empty.
            if (TextUtils.isEmpty(shumengId)
                    && TextUtils.isEmpty(ShuMUtils.getQueryID(context, RegistrationUtil.getChannelId(context), null))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 also comes back when reportActivation skips a call within its 5-second throttle, so a
     * skipped run counts as success.
     */
    static boolean isSuccessCode(int code) {
        // 激活上传 激活全成功
        switch (code) {
            case -4:
            case 0:
                return true;
        }
        return false;
    }

    /**
     * Static, so the once-only check is kept per process, not per job instance.
     */
    private static int checkState = -1;
}
