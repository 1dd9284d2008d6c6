/*
 * Holds the snapshot of device, host app and network that goes with requests, split into three
 * nested value types. SystemInfo and HostInfo have final fields, while the NetworkInfo fields and
 * the three outer references are public and can be reassigned. createJson writes only some of the
 * data: locale, ip, clientTime and localZone from SystemInfo, and ids, module, package, version,
 * tags and ocid from HostInfo; NetworkInfo is never written. Each toJson turns a JSONException
 * into null, and createJson leaves out a section whose JSON is null.
 */
package org.galsatia.model;

import android.content.Context;

import java.util.List;

import org.obvabex.common.utils.SimcardUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Either constructor may be used, but createJson needs systemInfo and hostInfo to be set.
 */
public class ZeusBaseInfo {

    /**
     * Device and environment values, fixed once built; most are filled in by the caller, except
     * mcc.
     */
    public static class SystemInfo {
        public final String androidId;
        public final String advertisingId;
        public final boolean isLimitAdTracking;
        public final byte charging;
        public final byte batteryLevel;
        public final String simCountry;
        /**
         * Package-private with no constructor parameter: it is always read from SimcardUtils when
         * the object is built.
         */
        final String mcc;
        public final String locale;
        public final String ip;
        public final long clientTime;
        public final short localZone;
        public final int memoryFree;
        public final int storageFree;
        public final int sdkLevel;
        public final String osVersion;
        public final boolean installNonMarketApps;
        public final boolean isRoaming;
        public final long elapsedTime;
        public final String gpVersion;
        public final String gmsVersion;

        /**
         * Arguments are stored as given, with no checks; the context is used only to look up mcc
         * and is not kept.
         */
        public SystemInfo(Context context, String androidId, String advertisingId, boolean isLimitAdTracking,
                          byte charging, byte batteryLevel, String simCountry, String locale, String ip,
                          long clientTime, short localZone, int memoryFree, int storageFree, int sdkLevel, String osVersion,
                          boolean installNonMarketApps, boolean isRoaming, long elapsedTime, String gpVersion, String gmsVersion) {
            this.androidId = androidId;
            this.advertisingId = advertisingId;
            this.isLimitAdTracking = isLimitAdTracking;
            this.charging = charging;
            this.batteryLevel = batteryLevel;
            this.simCountry = simCountry;
            this.locale = locale;
            this.ip = ip;
            this.clientTime = clientTime;
            this.localZone = localZone;
            this.memoryFree = memoryFree;
            this.storageFree = storageFree;
            this.sdkLevel = sdkLevel;
            this.osVersion = osVersion;
            this.installNonMarketApps = installNonMarketApps;
            this.isRoaming = isRoaming;
            this.elapsedTime = elapsedTime;
            this.gpVersion = gpVersion;
            this.gmsVersion = gmsVersion;
            // Read last, so mcc is taken at construction time and not when it is later read.
            this.mcc = SimcardUtils.getOverrideSimOperator(context);
        }

        public String getMcc() {
            return mcc;
        }

        /**
         * Only four fields are written; advertising, battery, memory and the other fields stay out
         * of the JSON. A put failure returns null instead of a partial object.
         */
        JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("locale", locale);
                json.put("ip", ip);
                json.put("clientTime", clientTime);
                json.put("localZone", localZone);
            } catch (JSONException ignored) {
                json = null;
            }
            return json;
        }


        public String getAndroidId() {
            return androidId;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public boolean isLimitAdTracking() {
            return isLimitAdTracking;
        }

        public byte getCharging() {
            return charging;
        }

        public byte getBatteryLevel() {
            return batteryLevel;
        }

        public String getSimCountry() {
            return simCountry;
        }

        public String getLocale() {
            return locale;
        }

        public String getIp() {
            return ip;
        }

        public long getClientTime() {
            return clientTime;
        }

        public short getLocalZone() {
            return localZone;
        }

        public int getMemoryFree() {
            return memoryFree;
        }

        public int getStorageFree() {
            return storageFree;
        }

        public int getSdkLevel() {
            return sdkLevel;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public boolean isInstallNonMarketApps() {
            return installNonMarketApps;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public String getGpVersion() {
            return gpVersion;
        }

        public String getGmsVersion() {
            return gmsVersion;
        }
    }


    /**
     * Identity of the host app, fixed once built; tags is stored as the reference passed in.
     */
    public static class HostInfo {
        public final String clientId;
        public final String channelId;
        public final String module;
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String signHash;
        public final String installerSource;
        public final long installTime;
        public final long updateTime;
        public final short isSystem;
        public final List<String> tags;
        public final String token;
        public final String appID;
        public final String ocid;

        public HostInfo(String clientId, String channelId, String module, String packageName, int versionCode,
                        String versionName, String signHash, String installerSource,
                        long installTime, long updateTime, short isSystem, List<String> tags,
                        String token, String appID, String ocid) {
            this.clientId = clientId;
            this.channelId = channelId;
            this.module = module;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.signHash = signHash;
            this.installerSource = installerSource;
            this.installTime = installTime;
            this.updateTime = updateTime;
            this.isSystem = isSystem;
            this.tags = tags;
            this.token = token;
            this.appID = appID;
            this.ocid = ocid;
        }

        /**
         * signHash, installerSource, install and update times, isSystem, token and appID are not
         * written. A null String field is dropped too, because JSONObject.put with a null value
         * removes the key.
         */
        JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();

                json.put("clientId", clientId);
                json.put("channelId", channelId);
                json.put("module", module);
                json.put("packageName", packageName);
                json.put("versionCode", versionCode);
                json.put("versionName", versionName);
                // Sent as a JSON array; a null list leaves the key out.
                json.put("tags", tags == null ? null : new JSONArray(tags));
                json.put("ocid", ocid);
            } catch (JSONException ignored) {
                json = null;
            }
            return json;
        }

        public String getClientId() {
            return clientId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getModule() {
            return module;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getSignHash() {
            return signHash;
        }

        public String getInstallerSource() {
            return installerSource;
        }

        public long getInstallTime() {
            return installTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public short getIsSystem() {
            return isSystem;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getToken() {
            return token;
        }

        public String getAppID() {
            return appID;
        }

        public String getOcid() {
            return ocid;
        }
    }

    /**
     * Unlike the other two types, these fields are public and not final, so they can be changed
     * after construction; nothing here serializes them.
     */
    public static class NetworkInfo {
        public String networkInterface;
        public boolean isVpn;
        public boolean isProxy;
        public int networkType;

        public NetworkInfo(String networkInterface, boolean isVpn, boolean isProxy, int networkType) {
            this.networkInterface = networkInterface;
            this.isVpn = isVpn;
            this.isProxy = isProxy;
            this.networkType = networkType;
        }
    }

    /**
     * Public and mutable; createJson reads systemInfo and hostInfo as they are at the moment it is
     * called.
     */
    public SystemInfo systemInfo;
    public HostInfo hostInfo;
    public NetworkInfo networkInfo;

    public ZeusBaseInfo(SystemInfo systemInfo, HostInfo hostInfo, NetworkInfo networkInfo) {
        this.systemInfo = systemInfo;
        this.hostInfo = hostInfo;
        this.networkInfo = networkInfo;
    }

    /**
     * Leaves all three parts null, so they must be assigned before createJson.
     */
    public ZeusBaseInfo() {
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    /**
     * A section whose toJson returned null is left out, so the result may hold zero, one or both
     * keys, for example only hostInfo when SystemInfo's put failed.
     */
    public JSONObject createJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject system = systemInfo.toJson();
            if (system != null) {
                json.put("systemInfo", system);
            }
            JSONObject host = hostInfo.toJson();
            if (host != null) {
                json.put("hostInfo", host);
            }
        } catch (JSONException ignored) {
            json = null;
        }
        return json;
    }

}
