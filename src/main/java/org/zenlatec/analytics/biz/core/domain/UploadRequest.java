package org.zenlatec.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import alex.storage.EventStore;
import alex.upload.UploadPolicy;

/**
 * A trigger's upload request, carried in a Bundle under "b_k_e_d": the session key (a module
 * name) and the policy that decides whether and what to upload.
 */
public class UploadRequest implements Parcelable {

    private final String sessionKey;
    private final UploadPolicy policy;

    public UploadRequest(String sessionKey, UploadPolicy policy) {
        this.sessionKey = sessionKey;
        this.policy = policy;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public List<AppEvent> loadRequestEvents(EventStore eventDb, String sessionKey) {
        return policy.loadEvents(eventDb, sessionKey);
    }

    public int decideUpload(List<AppEvent> newEvents, long triggerInterval, int failedCount, EventStore db) {
        return policy.decide(newEvents, triggerInterval, failedCount, db);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionKey);
        dest.writeString(policy.getClass().getName());
    }

    public static final Creator<UploadRequest> CREATOR = new Creator<UploadRequest>() {
        @Override
        public UploadRequest createFromParcel(Parcel in) {
            String sessionKey = in.readString();
            try {
                return new UploadRequest(sessionKey, (UploadPolicy) Class.forName(in.readString()).newInstance());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public UploadRequest[] newArray(int size) {
            return new UploadRequest[size];
        }
    };
}
