/*
 * Holds config values and resolves a key through three sources in order: an in-memory cache, the
 * module preference files searched by ConfigPrefs, and the default strings of the accessors passed
 * to sync. When an accessor reports a newer default version for a module, sync passes that
 * module's non-null defaults to its preference file and stores the new version. The cache is
 * guarded by the instance monitor, the accessor set by its own monitor, and sync passes by a
 * separate lock. Subclasses build the typed getters on resolve.
 */
package neptune.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bridevo.sharedpref.SharedPrefLocal;
import org.welmero.delegate.IModuleAccessor;
import org.welmero.extention.PlanetNeptune;

public abstract class ConfigStore {
    private final HashMap<String, String> cache = new HashMap<String, String>(200);
    private final Set<IModuleAccessor> accessors = new HashSet<>(4);

    /**
     * Serializes whole sync passes against each other without blocking cache access, which uses
     * the instance monitor.
     */
    private byte[] lock = new byte[0];

    /**
     * True while a sync pass holds the lock; volatile so isSyncing sees the change from other
     * threads.
     */
    private volatile boolean syncing = false;

    public synchronized void putCached(String key, String value) {
        cache.put(key, value);
    }

    public synchronized String getCached(String key) {
        return cache.get(key);
    }

    public synchronized String removeCached(String key) {
        return cache.remove(key);
    }

    public void removeStored(Context context, String module, String key) {
        removeCached(key);
        SharedPrefLocal.remove(context, module, key);
    }

    /**
     * Sync modules:  if module has new version, then use module's default config to
     * replace current module's config.
     *
     * @param context   context
     * @param accessor  module accessor
     */
    public void sync(Context context, IModuleAccessor accessor) {
        synchronized (this.accessors) {
            this.accessors.add(accessor);
        }

        synchronized (lock) {
            syncing = true;
            if (null != accessor) {
                String[] modules = accessor.getModules();

                SharedPreferences.Editor editor = ConfigPrefs.getPrefs(context).edit();

                for (String module : modules) {
                    // Module names are lowercased with a fixed locale so version keys and slot
                    // assignments don't vary with the device language.
                    module = module.toLowerCase(Locale.US);
                    long version = ConfigPrefs.getRemoteVersion(context, module, 0);
                    long newVersion = accessor.getModuleDefaultVersion(module);
                    // A module with no stored version reads 0, so any positive default version
                    // triggers the import; equal or lower versions leave the stored values
                    // untouched.
                    if (version < newVersion) {
                        //replace
                        String[] keys = accessor.getKeys(module);
                        String slot = ConfigPrefs.getSlotName(context, module);
                        Map<String, String> defaults = new HashMap<String, String>();
                        for (String key : keys) {
                            String defaultVal = accessor.getDefaultString(key);
                            if (defaultVal != null) {
                                defaults.put(key, defaultVal);
                            }
                        }
                        // The new version is recorded even when no key had a non-null default, so
                        // that version is not imported again.
                        if (!defaults.isEmpty()) {
                            SharedPrefLocal.batchSyncImportStrings(context, slot, defaults);
                        }
                        ConfigPrefs.putRemoteVersion(editor, module, newVersion);
                    }
                }
                editor.apply();
            }
            syncing = false;
        }
    }

    /**
     * Each source is used only when it gives a non-empty string that parses; a parse exception
     * falls through to the next source. For example, getLong with a cached "abc" fails to parse,
     * then a stored "30" returns 30. Returns null when every source fails.
     */
    protected <T> T resolve(String key, ValueParser<T> parser) {
        Context context = PlanetNeptune.getContext();
        String valueString = getCached(key);

        if (!TextUtils.isEmpty(valueString)) {
            try {
                return parser.parse(valueString);
            } catch (Exception ignored) {
            }
        }

        valueString = ConfigPrefs.findValue(context, key);
        if (!TextUtils.isEmpty(valueString)) {
            try {
                return parser.parse(valueString);
            } catch (Exception ignored) {
            }
        }

        // Iterates a copy so accessor calls run without holding the set's monitor while sync may
        // add to it.
        Set<IModuleAccessor> copy;
        synchronized (accessors) {
            copy = new HashSet<>(accessors);
        }
        for (IModuleAccessor accessor : copy) {
            if (null == accessor) {
                continue;
            }
            valueString = accessor.getDefaultString(key);
            if (!TextUtils.isEmpty(valueString)) {
                try {
                    return parser.parse(valueString);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public interface ValueParser<T> {
        T parse(String value);
    }

    public abstract String getString(String key, String defaultValue);

    public abstract long getLong(String key, long defaultValue);

    public abstract double getDouble(String key, double defaultValue);
}
