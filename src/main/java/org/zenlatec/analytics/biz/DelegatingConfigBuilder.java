/*
 * Creates a config builder by class name through reflection and forwards every call to it, except
 * the two version getters. Version name and code are cached at construction and filled in again
 * when missing: a code of 0 or less is taken from package info, and an empty name is asked for
 * again and logged as an error if it is still empty.
 */
package org.zenlatec.analytics.biz;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.zenlatec.analytics.IAlexConfigBuilder;
import org.obvabex.common.utils.PackageInfoUtil;

public class DelegatingConfigBuilder implements IAlexConfigBuilder {

    private final IAlexConfigBuilder delegate;
    private String versionName;
    private int versionCode;

    /**
     * Class.newInstance needs an accessible no-arg constructor. A class that does not implement
     * the interface fails the cast with ClassCastException.
     */
    public DelegatingConfigBuilder(String absClass)
            throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        delegate = (IAlexConfigBuilder) (Class.forName(absClass).newInstance());
        versionName =  delegate.getVersionName();
        versionCode =  delegate.getVersionCode();
    }

    @Override
    public int getFlushBehavior() {
        return delegate.getFlushBehavior();
    }

    @Override
    public List<String> getTags() {
        return delegate.getTags();
    }

    @Override
    public String getClientID() {
        return delegate.getClientID();
    }

    @Override
    public String getChannel() {
        return delegate.getChannel();
    }

    @Override
    public boolean isRealtimeMode() {
        return delegate.isRealtimeMode();
    }

    @Override
    public boolean isBrandWithA() {
        return delegate.isBrandWithA();
    }

    @Override
    public int getVersionCode() {
        // If the delegate reported 0, for example, the app's own version code from package info is
        // used and kept for later calls.
        if (versionCode <= 0) {
            versionCode = PackageInfoUtil.getSelfVersionCode(AlexManager.getContext());
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = delegate.getVersionName();
        }
        if (TextUtils.isEmpty(versionName)) {
            Log.e("alex.acb","versionName can not be NULL or empty");
        }
        return versionName;
    }

    @Override
    public String getServerUrl() {
        return delegate.getServerUrl();
    }

    @Override
    public String getAdvertisementServerUrl() {
        return delegate.getAdvertisementServerUrl();
    }

    @Override
    public boolean isPad() {
        return delegate.isPad();
    }

    @Override
    public String getFakeIp() {
        return delegate.getFakeIp();
    }

    @Override
    public String getOldClientID() {
        return delegate.getOldClientID();
    }

    @Override
    public String toString() {
        // Always returns an empty string, so the delegate never appears in logs.
        return "";
    }
}
