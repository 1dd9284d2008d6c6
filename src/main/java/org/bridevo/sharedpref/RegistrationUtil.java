/*
 * Keeps registration values (channel id, client id, referrer, token and tags) in the preference
 * file "rg" through SharedPref, and derives the channel id and tags from the name of an entry in
 * the app's own APK. The first entry whose name starts with "META-INF/np_" is looked up once and
 * cached. Its name is split on "_": the second piece is the channel id and any later pieces are
 * tags. initChannelAndTags copies those into static fields and persists them only when nothing is
 * stored yet, so values already stored take precedence over the APK. The channel id, client id and
 * referrer setters fall back to SharedPrefLocal when the cross-process write reports failure.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RegistrationUtil {
    public static final String PREF_REGISTRATION = "rg";
    public static final String SP_KEY_CHANNEL_ID = "ch";
    public static final String SP_KEY_CLIENT_ID = "cl";
    public static final String SP_KEY_REFERRER = "gp";
    public static final String SP_KEY_TAGS = "tg";
    public static final String SP_KEY_TOKEN = "tk";
    /**
     * Channel id parsed from the APK entry name; stays null until a non-empty one is parsed.
     */
    private static String channelId = null;
    /**
     * Only a non-empty lookup result is cached, so when no entry matches, the APK is scanned again
     * on every call.
     */
    private static String metaInfPidValue = null;
    /**
     * Tags from the most recent parse; every access locks on this list itself.
     */
    private static List<String> tags = new ArrayList(2);

    /**
     * Returns the name of the first matching entry, not its content. Returns "" when the filter is
     * empty, when no entry matches, or when opening or reading the zip throws.
     */
    public static String getMetaInfFileValue(String zipFilePath, String filterFileName) {
        if (TextUtils.isEmpty(filterFileName)) {
            return "";
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry != null) {
                    String name = zipEntry.getName();
                    if (name.startsWith(filterFileName)) {
                        return name;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    public static String getMetaInfPidFileValue(Context context) {
        if (TextUtils.isEmpty(metaInfPidValue)) {
            metaInfPidValue = getMetaInfFileValue(context.getApplicationInfo().sourceDir, "META-INF/np_");
        }
        return metaInfPidValue;
    }

    public static String getDefaultChannelId(Context context) {
        String str = channelId;
        if (TextUtils.isEmpty(str)) {
            String metaInfPidFileValue = getMetaInfPidFileValue(context);
            if (TextUtils.isEmpty(metaInfPidFileValue)) {
                str = "";
            } else {
                // Example: an entry named "META-INF/np_web_t1" splits into ["META-INF/np", "web",
                // "t1"], giving the channel id "web". A name with no second piece yields "", and
                // "" is not cached.
                String[] split = metaInfPidFileValue.split("_");
                if (split == null || split.length < 2) {
                    str = "";
                } else {
                    str = split[1];
                    if (TextUtils.isEmpty(str)) {
                        str = "";
                    } else {
                        channelId = str;
                    }
                }
            }
        }
        return str;
    }

    private static void initChannelAndTags(Context context) {
        String[] split;
        String metaInfPidFileValue = getMetaInfPidFileValue(context);
        // At least three pieces are required here. An entry like "META-INF/np_web", with a channel
        // id but no tags, changes nothing, although getDefaultChannelId accepts it.
        if (!TextUtils.isEmpty(metaInfPidFileValue) && (split = metaInfPidFileValue.split("_")) != null && split.length >= 3) {
            String str = split[1];
            if (!TextUtils.isEmpty(str)) {
                channelId = str;
                // Written only when no channel id is stored yet, so a value saved earlier through
                // setChannelId is not overwritten.
                synchronized (RegistrationUtil.class) {
                    if (TextUtils.isEmpty(SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null))) {
                        SharedPref.setString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, str);
                    }
                }
                List arrayList = new ArrayList();
                for (int index = 2; index < split.length; index++) {
                    arrayList.add(split[index]);
                }
                // Clearing and refilling under the list's lock keeps getTags from copying a
                // half-replaced list.
                synchronized (tags) {
                    tags.clear();
                    tags.addAll(arrayList);
                }
                // Persisted tags are never replaced once present, so getFirstSourceTags keeps
                // returning the first set saved.
                saveTagsIfAbsent(context, arrayList);
            }
        }
    }

    public static String getChannelId(Context context) {
        // Lookup order is the stored value, then a parse of the APK name followed by a second read
        // of the store, then the in-memory channelId. Throws when all of them are empty.
        String string = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null);
        if (TextUtils.isEmpty(string)) {
            initChannelAndTags(context);
            string = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, null);
            if (TextUtils.isEmpty(string)) {
                string = channelId;
                if (TextUtils.isEmpty(string)) {
                    throw new RuntimeException("ChannelId cannot be empty.");
                }
            }
        }
        return string;
    }

    public static synchronized void setChannelId(Context context, String value) {
        // setStringVal returns false when no cross-process store is obtained or the call throws
        // RemoteException; the value then goes to SharedPrefLocal instead.
        if (!SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, value)) {
            SharedPrefLocal.setString(context, PREF_REGISTRATION, SP_KEY_CHANNEL_ID, value);
        }
    }

    public static final String getClientId(Context context) {
        String str = SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, null);
        if (TextUtils.isEmpty(str)) {
            // No id before the activation stores the server's: empty, which the callers take as not activated yet.
            return "";
        }
        return str;
    }

    public static final String getClientIdFormSharePref(Context context) {
        return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, null);
    }

    public static final void setClientId(Context context, String value) {
        if (!SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, value)) {
            SharedPrefLocal.setString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, value);
        }
    }

    public static boolean registered(Context context) {
        // True once a non-empty client id is stored; an empty string counts as not registered.
        return !TextUtils.isEmpty(SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_CLIENT_ID, null));
    }

    public static final void saveGooglePlayReferrer(Context context, String referrer) {
        if (!SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_REFERRER, referrer)) {
            SharedPrefLocal.setString(context, PREF_REGISTRATION, SP_KEY_REFERRER, referrer);
        }
    }

    public static final String getGooglePlayReferrer(Context context) {
        return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_REFERRER, null);
    }

    public static final void setToken(Context context, String token) {
        SharedPref.setStringVal(context, PREF_REGISTRATION, SP_KEY_TOKEN, token);
    }

    public static final String getToken(Context context) {
        return SharedPref.getString(context, PREF_REGISTRATION, SP_KEY_TOKEN, null);
    }

    public static List<String> getTags(Context context) {
        List arrayList;
        // Copied under the lock, so the caller gets a snapshot it can change without touching the
        // shared list.
        synchronized (tags) {
            arrayList = new ArrayList(tags);
        }
        if (arrayList == null || arrayList.isEmpty()) {
            // An empty in-memory list triggers one parse of the APK name. If the list is still
            // empty afterwards, it throws; this includes a name with fewer than three pieces.
            initChannelAndTags(context);
            synchronized (tags) {
                arrayList = new ArrayList(tags);
            }
            if (arrayList == null || arrayList.isEmpty()) {
                throw new RuntimeException("Tags cannot be empty.");
            }
        }
        return arrayList;
    }

    public static List<String> getFirstSourceTags(Context context) {
        // Reads the persisted tags, which saveTagsIfAbsent writes only the first time. The
        // in-memory list, by contrast, is replaced by each parse.
        List<String> stringList = SharedPref.getStringList(context, PREF_REGISTRATION, SP_KEY_TAGS);
        if (stringList == null || stringList.isEmpty()) {
            initChannelAndTags(context);
            stringList = SharedPref.getStringList(context, PREF_REGISTRATION, SP_KEY_TAGS);
            if (stringList == null || stringList.isEmpty()) {
                throw new RuntimeException("Tags cannot be empty.");
            }
        }
        return stringList;
    }

    private static void saveTagsIfAbsent(Context context, List<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            List<String> stringList = SharedPref.getStringList(context, PREF_REGISTRATION, SP_KEY_TAGS);
            if (stringList == null || stringList.isEmpty()) {
                SharedPref.setStringListVal(context, PREF_REGISTRATION, SP_KEY_TAGS, tags);
            }
        }
    }
}
