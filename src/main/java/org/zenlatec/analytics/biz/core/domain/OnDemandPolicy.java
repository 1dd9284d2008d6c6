package org.zenlatec.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import alex.policy2.NetworkIntervalPolicy;

/**
 * Decides whether a state report is due, by the network interval policy.
 */
public class OnDemandPolicy implements Parcelable {

    public boolean isIntervalInvalid(long millis, int retryTimes, int freqState) {
        return new NetworkIntervalPolicy().isIntervalInvalid(millis, retryTimes, freqState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OnDemandPolicy> CREATOR = new Creator<OnDemandPolicy>() {
        @Override
        public OnDemandPolicy createFromParcel(Parcel in) {
            return new OnDemandPolicy();
        }

        @Override
        public OnDemandPolicy[] newArray(int size) {
            return new OnDemandPolicy[size];
        }
    };
}
