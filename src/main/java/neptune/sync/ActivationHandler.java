/*
 * Applies an activation response to local registration storage. apply skips a null bean, then
 * handles the client id, channel id, token, secondary activation settings and puuid in that order.
 * The client id, channel id and token are each saved through RegistrationUtil and read back. Each
 * is then written straight into the SharedPref store when the read-back is empty, or for channel
 * and token different. The puuid update runs later on a background thread.
 */
package neptune.sync;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.belrivex.PUUIDMgr;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.ObvabexPref;
import org.welmero.bean.ActivationBean;

public class ActivationHandler {

    private static void applyClientId(final Context ctx, final ActivationBean ua) {
        String saveClientId = RegistrationUtil.getClientIdFormSharePref(ctx);
        // 是否需要客户端修复 clientId
        boolean needCorrectClientId = ua.isCorrectionClientId();

        // The server flag is overridden here: a non-empty server id with nothing stored locally
        // forces a write, and an empty server id never writes. Example: flag false, server id set
        // and stored id empty gives true.
        if (!TextUtils.isEmpty(ua.clientId)) {
            if (TextUtils.isEmpty(saveClientId)) {
                needCorrectClientId = true;
            }
        } else {
            needCorrectClientId = false;
        }

        if (needCorrectClientId) {
            RegistrationUtil.setClientId(ctx, ua.clientId);
            String clientId = RegistrationUtil.getClientId(ctx);
            if (TextUtils.isEmpty(clientId)) {
                SharedPref.setStringVal(ctx, "rg", "cl", ua.clientId);
            }
        }

        // 需要 TLV 注册时保存 oldClientId
        String oldClientId = ua.oldClientId;
        if (!TextUtils.isEmpty(oldClientId) && ObvabexPref.shouldTLVRegister(ctx)) {
            ObvabexPref.saveTLVClientId(ctx, oldClientId);
        }
    }

    private static void applyChannelId(final Context ctx, final ActivationBean ua) {
        if (TextUtils.isEmpty(ua.channelId)) {
            return;
        }

        String oldChannel = RegistrationUtil.getChannelId(ctx);
        // 缓存的渠道号
        String sp_channel = RegistrationUtil.getDefaultChannelId(ctx);

        // 是否需要客户端修复
        boolean needCorrectChannel = ua.isCorrectionChannelId();

        // Example: cached and current both "a" with server "b" gives true, and with server "a"
        // gives false even when the server flag is set. When cached and current differ, the server
        // flag stands as it is.
        if (sp_channel.equals(oldChannel)) {
            // 如果缓存渠道号和当前渠道号一样
            // 渠道号不同时才需要客户端修复
            needCorrectChannel = !ua.channelId.equals(oldChannel);
        }
        if (needCorrectChannel) {
            RegistrationUtil.setChannelId(ctx, ua.channelId);
            String newChannel = RegistrationUtil.getChannelId(ctx);
            if (!ua.channelId.equals(newChannel)) {
                SharedPref.setStringVal(ctx, "rg", "ch", ua.channelId);
            }
            // The bean is mutated here, not only read: it is marked after each corrected channel
            // write.
            ua.markClientModifyChannelId();
        }
    }

    private static void applyToken(final Context ctx, final ActivationBean ua) {
        if (TextUtils.isEmpty(ua.token)) {
            return;
        }

        RegistrationUtil.setToken(ctx, ua.token);
        String token = RegistrationUtil.getToken(ctx);
        if (token == null || !token.equals(ua.token)) {
            SharedPref.setStringVal(ctx, "rg", "tk", ua.token);
        }
    }

    private static void applySecondaryActivation(final Context ctx, final ActivationBean ua) {
        if (!TextUtils.isEmpty(ua.secondaryActivationUrl)) {
            SharedPref.setStringVal(ctx, "rg", "ul", ua.secondaryActivationUrl);
        }
        // A zero or negative time leaves any stored schedule untouched, as an empty url does for
        // the url.
        if (ua.scheduleSecondaryActivationTime > 0) {
            SharedPref.setIntVal(ctx, "rg", "sp_rt", ua.scheduleSecondaryActivationTime);
        }
    }

    private static void applyPuuid(final Context ctx, final ActivationBean ua) {
        boolean needCorrectPuuid = ua.isCorrectionPuuid();
        final String puuid = ua.puuid;
        if (!TextUtils.isEmpty(puuid) && needCorrectPuuid) {
            // The update is delayed 1000 ms and then runs on the background executor, so apply
            // returns before the puuid is stored, and ctx stays referenced until then.
            Task.delay(1000L).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    PUUIDMgr.updatePUUIDInfo(ctx, puuid);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
    }

    public static void apply(final Context ctx, final ActivationBean ua) {
        if (ua == null) {
            return;
        }
        applyClientId(ctx, ua);
        applyChannelId(ctx, ua);
        applyToken(ctx, ua);
        applySecondaryActivation(ctx, ua);
        applyPuuid(ctx, ua);
    }
}
