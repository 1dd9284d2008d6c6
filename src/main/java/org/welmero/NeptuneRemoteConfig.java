package org.welmero;

import android.os.RemoteException;

import neptune.config2.RemoteConfigProxy;

/**
 * Reads remote config values: what the server sent, else the defaults of the registered module
 * accessors, else the given default.
 */
public class NeptuneRemoteConfig {

    public static int getInt(String key, int defaultValue) {
        INeptuneRemoteConfig config = RemoteConfigProxy.getProxy();
        try {
            return config == null ? defaultValue : (int) config.getLong(key, defaultValue);
        } catch (RemoteException e) {
            return defaultValue;
        }
    }
}
