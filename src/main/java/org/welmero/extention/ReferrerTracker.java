package org.welmero.extention;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public class ReferrerTracker {
    private static final int MSG_LOAD_REFERRER = 1;
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_REFERRER:
                    reportReferrer(msg.obj == null ? null : (String) msg.obj);
            }
        }
    };


    /**
     * 添加referrer来源，这里的逻辑是最多保存5个来源
     * 第一个来源保存不变，后四个来源最新来源才保存
     *
     * @param context
     * @param newReferrer
     */
    public static void addReferrer(Context context, String newReferrer) {

        if (!TextUtils.isEmpty(newReferrer) && context != null) {

            String newReferrerStr = null;
            String originReferrerStr = NeptunePrefs.getString(context, "sp_key_referrer_list", null);

            if (!TextUtils.isEmpty(originReferrerStr)) {

                String[] refers = originReferrerStr.split(",");

                for (String r : refers) {
                    if (TextUtils.equals(newReferrer, r)) {

                        return;
                    }
                }

                if (refers.length >= 5) {
                    String[] result = new String[5];
                    String first = refers[0];

                    result[0] = first;
                    result[4] = newReferrer;

                    System.arraycopy(refers, refers.length - 5 + 2, result, 1, 3);

                    StringBuilder sb = new StringBuilder();

                    for (String r : result) {

                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(r);
                    }
                    newReferrerStr = sb.toString();
                } else {
                    newReferrerStr = originReferrerStr + "," + newReferrer;
                }

            } else {
                newReferrerStr = newReferrer;
            }

            Bundle bundle = new Bundle();
            bundle.putString("sp_key_referrer_list", newReferrerStr);
            bundle.putLong("sp_key_referrer_last_update_time", System.currentTimeMillis());

            NeptunePrefs.saveBundle(context, bundle);
        }
    }


    /**
     * 获取referrer list
     *
     * @param context
     * @return
     */
    public static String[] getReferrerList(Context context) {

        String[] referrerList = null;
        if (context != null) {
            String referrerStr = NeptunePrefs.getString(context, "sp_key_referrer_list", null);

            if (!TextUtils.isEmpty(referrerStr)) {

                referrerList = referrerStr.split(",");
            }
        }

        return referrerList;
    }


    /**
     * 安排一个referrer上报消息
     *
     * @param refer
     */
    public static void scheduleReferrerReport(String refer) {

        handler.removeMessages(MSG_LOAD_REFERRER);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_LOAD_REFERRER, refer), 3500l);
    }

    /**
     * 上报referrer
     *
     * @param refer
     */
    private static void reportReferrer(String refer) {

        if (PlanetNeptune.getInstance().shouldReportInstall() && !NeptunePrefs.areLongValuesEqual(PlanetNeptune.getContext(),
                "sp_key_referrer_last_update_time",
                "sp_key_referrer_last_upload_time")) {
            PlanetNeptune.getInstance().reportActivation("referrer", refer, null);
        }

    }
}
