/*
 * Builds the secondary activation request of kind "REG". It is sent to the URL that
 * ActivationReporter saved, and its body is a RegisterRequest FlatBuffer. That buffer holds base
 * info, the current time, the behaviour stats, a query ID and any third-party IDs.
 * ActivationUtils.requestActivation creates this model and runs it through PlanetNeptune with
 * ReportActivateParser.
 */
package org.pelrivel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Iterator;
import java.util.Map;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.welmero.extention.PlanetNeptune;
import org.welmero.fb.protocol.activate.Identify;
import org.welmero.fb.protocol.activate.RegisterRequest;
import org.welmero.fb.protocol.activate.Stat;
import org.welmero.model.ReportActivateModel;
import org.shumeng.ShuMUtils;

class SecondActivationModel extends ReportActivateModel {

    /**
     * Behaviour stats from key to count; may be null or empty, in which case no stats vector is
     * written.
     */
    final Map<String, Integer> stats;

    public SecondActivationModel(Context context, Map<String, Integer> stats) {
        super(context,
                "REG",
                null);
        this.stats = stats;
    }


    @Override
    public String getServerUrl() {
        // Returns null when ActivationReporter never saved a URL.
        return SharedPref.getString(getContext(),
                "anticheat_pref",KEY_REGISTER_URL, null);
    }

    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {
        Context context = getContext();
        // A FlatBuffer is built from the inside out: strings, child tables and vectors must exist
        // before the root table that holds their offsets, so these steps come first.
        int baseInfo = createBaseInfo(builder);
        String deviceId = null;
        // 获取设备信息字段
        if (0 == 0) {
            deviceId = "";
        }
        if (deviceId.length() > 120) {
            deviceId = deviceId.substring(0, 120);
        }

        // The query ID comes from ShuMUtils for this channel. If it is empty, the "device_id"
        // entry in "<package>_dna" is used instead, the same entry SecondaryJob checks. It can
        // still end up as "".
        String queryID = ShuMUtils.getQueryID(context, RegistrationUtil.getChannelId(context), null);
        if (TextUtils.isEmpty(queryID)) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            queryID = prefs.getString("device_id", "");
        }
        int identifyIds = 0;
        Map<String, String> thirdIds = PlanetNeptune.getInstance().getNeptuneConfig().getThirdIds();
        // Each entry becomes an Identify table of key and value, and the collected offsets form
        // one vector. An offset of 0 leaves the field absent.
        if (thirdIds != null && thirdIds.size() > 0) {
            int[] identifyIdsNumbers = new int[thirdIds.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : thirdIds.entrySet()) {
                String id = entry.getKey();
                String value = entry.getValue();
                identifyIdsNumbers[index++] = Identify.createIdentify(builder,
                        builder.createString(id), builder.createString(value));
            }
            identifyIds = RegisterRequest.createThirdIdsVector(builder, identifyIdsNumbers);
        }

        // 创建
        RegisterRequest.finishRegisterRequestBuffer(builder,
                RegisterRequest.createRegisterRequest(builder,
                        baseInfo,
                        System.currentTimeMillis(),
                        0,
                        buildStatsVector(builder),
                        builder.createString(queryID),
                        identifyIds));
        // Called only after the root buffer is finished, so it sees the complete request.
        afterBuildRequest(builder, null);
        return true;
    }

    /**
     * Returns 0, meaning absent, for a null or empty map. Each value is turned into a string. For
     * example, {"launch": 3} becomes Stat("launch", "3").
     */
    private int buildStatsVector(FlatBufferBuilder fbb) {
        if (stats == null) {
            return 0;
        }
        final int itemCount = stats.size();
        if (itemCount <= 0) {
            return 0;
        }
        int[] vector = new int[itemCount];
        Iterator<Map.Entry<String, Integer>> iterator = stats.entrySet()
                .iterator();
        int i = 0;
        // The array is sized from stats.size(), and the loop stops at whichever ends first, the
        // array or the iterator.
        while (i < itemCount && iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String k = entry.getKey();
            String v = String.valueOf(entry.getValue());
            vector[i++] = Stat.createStat(fbb, fbb.createString(k),
                    fbb.createString(v));
        }
        return RegisterRequest.createStatVector(fbb, vector);
    }

    @Override
    public String getModelRequestTag() {
        return "second_activation";
    }

    @Override
    public byte getProtocolVersion() {
        return 6;
    }

    /**
     * Must match ActivationReporter's key so the URL it saved is found here.
     */
    private static final String KEY_REGISTER_URL = "key_register_url";
}
