package org.welmero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.welmero.fb.protocol.activate.ReportActiveResponse;

/**
 * The server's answer to an activation report. correctionFlag tells which stored values the client
 * must replace with the server's: bit 1 the client id, bit 2 the channel, bit 4 the puuid.
 */
public class ActivationBean implements Parcelable {
    public String clientId;
    public String channelId;
    public String token;
    public String puuid;
    public String oldClientId;
    public String secondaryActivationUrl;
    public int scheduleSecondaryActivationTime;
    public int correctionFlag;
    public String reason;
    public boolean clientModifyChannelId;

    public ActivationBean(ReportActiveResponse data, String reason) {
        clientId = data.clientId();
        channelId = data.channelId();
        token = data.token();
        puuid = data.puuid();
        oldClientId = data.ocid();
        secondaryActivationUrl = data.registerUrl();
        scheduleSecondaryActivationTime = data.scheduledRegisterTime();
        correctionFlag = data.correctionFlag();
        this.reason = reason;
    }

    public boolean isCorrectionClientId() {
        return (correctionFlag & 1) != 0;
    }

    public boolean isCorrectionChannelId() {
        return (correctionFlag & 2) != 0;
    }

    public boolean isCorrectionPuuid() {
        return (correctionFlag & 4) != 0;
    }

    public void markClientModifyChannelId() {
        clientModifyChannelId = true;
    }

    protected ActivationBean(Parcel in) {
        clientId = in.readString();
        channelId = in.readString();
        token = in.readString();
        puuid = in.readString();
        oldClientId = in.readString();
        secondaryActivationUrl = in.readString();
        scheduleSecondaryActivationTime = in.readInt();
        correctionFlag = in.readInt();
        reason = in.readString();
        clientModifyChannelId = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(channelId);
        dest.writeString(token);
        dest.writeString(puuid);
        dest.writeString(oldClientId);
        dest.writeString(secondaryActivationUrl);
        dest.writeInt(scheduleSecondaryActivationTime);
        dest.writeInt(correctionFlag);
        dest.writeString(reason);
        dest.writeInt(clientModifyChannelId ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivationBean> CREATOR = new Creator<ActivationBean>() {
        @Override
        public ActivationBean createFromParcel(Parcel in) {
            return new ActivationBean(in);
        }

        @Override
        public ActivationBean[] newArray(int size) {
            return new ActivationBean[size];
        }
    };
}
