/*
 * Handles a successful activation by possibly starting a secondary activation. Nothing happens
 * when the activation's reason is "referrer". Otherwise a secondary activation starts when the
 * server gave both a positive delay and a non-empty URL. The URL is saved to "anticheat_pref"
 * under the key that SecondActivationModel later reads as its server URL. SecondaryActivator then
 * schedules the delayed report job, and ActivationUtils schedules the repeating check job.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.ActivationBean;
import org.welmero.delegate.INeptuneReporter;
import org.welmero.extention.PlanetNeptune;

public class ActivationReporter extends INeptuneReporter.SimpleNeptuneReporter {

    private static final String TAG = "anti.reporter";

    private static final boolean DEBUG = false;

    private SecondaryActivator secondaryActivator = new SecondaryActivator();

    protected ActivationReporter() {}

    @Override
    public void onActivateSuccess(ActivationBean activationBean) {
        super.onActivateSuccess(activationBean);
        // Referrer activations never start a secondary activation, whatever delay or URL they
        // carry.
        if (!"referrer".equals(activationBean.reason)) {
            if (activationBean.scheduleSecondaryActivationTime > 0
                    && !TextUtils.isEmpty(activationBean.secondaryActivationUrl)) {
                onSecondaryActivationStart(PlanetNeptune.getContext(),
                        activationBean.secondaryActivationUrl,
                        activationBean.scheduleSecondaryActivationTime);
            } else if (activationBean.scheduleSecondaryActivationTime == 0) {
            }
        }
    }

    /**
     * 保存二次激活地址，安排二次激活任务和检查任务
     */
    private void onSecondaryActivationStart(Context context, String url, long scheduleSecondaryActivationTime) {
        if (scheduleSecondaryActivationTime > 0) {
            // The URL must be stored before either job runs, because the secondary request reads
            // its target only from this preference.
            setRegisterUrl(context, url);
            secondaryActivator.schedule(context, scheduleSecondaryActivationTime);
            ActivationUtils.scheduleCheckJob();
        }
    }

    private void setRegisterUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            SharedPref.remove(context, "anticheat_pref",KEY_REGISTER_URL);
        } else {
            SharedPref.setString(context, "anticheat_pref",KEY_REGISTER_URL, url);
        }
    }

    /**
     * Must stay equal to the key in SecondActivationModel, or the secondary request gets a null
     * server URL.
     */
    private static final String KEY_REGISTER_URL = "key_register_url";
}
