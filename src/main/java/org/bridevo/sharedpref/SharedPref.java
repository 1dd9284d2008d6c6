/*
 * Static facade over a preference store obtained from CoreServiceManager under the name
 * "_shared_pref". install registers a supplier that lazily creates one CrossProcessSharedPref per
 * process and returns it as the binder for that name. Each call asks CoreServiceManager for the
 * service and converts the binder with CrossProcessSharedPref.asInterface. Getters fall back to
 * SharedPrefLocal when no interface is obtained or the call throws RemoteException or
 * SecurityException. The ...Val setters return true only when an interface was obtained and the
 * call did not throw RemoteException, and the deprecated void setters just forward to them.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bridevo.coreservice.CoreServiceManager;

public final class SharedPref {
    /**
     * Process-wide instance served for "_shared_pref"; it stays null until the supplier is first
     * asked for it.
     */
    private static volatile CrossProcessSharedPref crossProcessPref;
    private static final CoreServiceManager.ServiceSupplier serviceSupplier = new CoreServiceManager.ServiceSupplier() {
        public IBinder get(Context context, String name) {
            // Only "_shared_pref" is served; the supplier returns null for any other name.
            if ("_shared_pref".equals(name)) {
                return SharedPref.getCrossProcessPref(context);
            }
            return null;
        }
    };

    /**
     * Double-checked lazy creation keyed on the application context, so the instance does not hold
     * an Activity; the field is volatile.
     */
    private static final CrossProcessSharedPref getCrossProcessPref(Context context) {
        if (crossProcessPref == null) {
            synchronized (SharedPref.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (crossProcessPref == null) {
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext == null) {
                        applicationContext = context;
                    }
                    crossProcessPref = new CrossProcessSharedPref(applicationContext);
                }
            }
        }
        return crossProcessPref;
    }

    public static void install(Context context) {
        // Registers the supplier so CoreServiceManager can obtain the instance for "_shared_pref";
        // the context argument is not used here.
        CoreServiceManager.registerServiceSupplier(serviceSupplier);
    }

    @Deprecated
    public static void setString(Context context, String prefName, String key, String value) {
        setStringVal(context, prefName, key, value);
    }

    public static boolean setStringVal(Context context, String prefName, String key, String value) {
        try {
            // getPrefForWrite retries the lookup once. A null result falls through to return false
            // without touching SharedPrefLocal.
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setString(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static String getString(Context context, String prefName, String key, String defaultValue) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.getString(prefName, key, defaultValue);
            }
        } catch (RemoteException | SecurityException e) {
        }
        // Reads fall back to SharedPrefLocal on remote or security errors, while writes just
        // return false.
        return SharedPrefLocal.getString(context, prefName, key, defaultValue);
    }

    @Deprecated
    public static void setBoolean(Context context, String prefName, String key, boolean value) {
        setBooleanVal(context, prefName, key, value);
    }

    public static boolean setBooleanVal(Context context, String prefName, String key, boolean value) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setBoolean(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.getBoolean(prefName, key, defaultValue);
            }
        } catch (RemoteException | SecurityException e) {
        }
        return SharedPrefLocal.getBoolean(context, prefName, key, defaultValue);
    }

    @Deprecated
    public static void setInt(Context context, String prefName, String key, int value) {
        setIntVal(context, prefName, key, value);
    }

    public static boolean setIntVal(Context context, String prefName, String key, int value) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setInt(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static int getInt(Context context, String prefName, String key, int defaultValue) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.getInt(prefName, key, defaultValue);
            }
        } catch (RemoteException | SecurityException e) {
        }
        return SharedPrefLocal.getInt(context, prefName, key, defaultValue);
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.getLong(prefName, key, defaultValue);
            }
        } catch (RemoteException | SecurityException e) {
        }
        return SharedPrefLocal.getLong(context, prefName, key, defaultValue);
    }

    @Deprecated
    public static void setLong(Context context, String prefName, String key, long value) {
        setLongVal(context, prefName, key, value);
    }

    public static boolean setLongVal(Context context, String prefName, String key, long value) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setLong(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static float getFloat(Context context, String prefName, String key, float defaultValue) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.getFloat(prefName, key, defaultValue);
            }
        } catch (RemoteException | SecurityException e) {
        }
        return SharedPrefLocal.getFloat(context, prefName, key, defaultValue);
    }

    @Deprecated
    public static void setFloat(Context context, String prefName, String key, float value) {
        setFloatVal(context, prefName, key, value);
    }

    public static boolean setFloatVal(Context context, String prefName, String key, float value) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setFloat(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static void remove(Context context, String prefName, String key) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                // remove and clear use a single lookup without the write retry, and do nothing
                // when it returns null or the call throws RemoteException.
                pref.remove(prefName, key);
            }
        } catch (RemoteException e) {
        }
    }

    public static void clear(Context context, String prefName) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                pref.clear(prefName);
            }
        } catch (RemoteException e) {
        }
    }

    @Deprecated
    public static boolean containsSafe(Context context, String prefName, String key) {
        return contains(context, prefName, key);
    }

    public static boolean contains(Context context, String prefName, String key) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                return pref.contains(prefName, key);
            }
        } catch (RemoteException e) {
        }
        // Returns false both when the key is absent and when the service is unreachable or throws
        // RemoteException; there is no SharedPrefLocal fallback.
        return false;
    }

    public static List<String> getStringList(Context context, String prefName, String key) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                // The service's getStringSet result is returned as a List; getStringSet below
                // turns it back into a set.
                return pref.getStringSet(prefName, key);
            }
        } catch (RemoteException | SecurityException e) {
        }
        return SharedPrefLocal.getStringList(context, prefName, key);
    }

    @Deprecated
    public static void setStringList(Context context, String prefName, String key, List<String> value) {
        setStringListVal(context, prefName, key, value);
    }

    public static boolean setStringListVal(Context context, String prefName, String key, List<String> value) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                pref.setStringSet(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    @Deprecated
    public static Set<String> getStringSet(Context context, String prefName, String key) {
        Set<String> set = null;
        List<String> stringList = getStringList(context, prefName, key);
        if (stringList != null) {
            // Duplicates collapse and order is lost when the list becomes a HashSet; a null list
            // stays null.
            set = new HashSet();
            set.addAll(stringList);
        }
        return set;
    }

    @Deprecated
    public static void setStringSet(Context context, String prefName, String key, Set<String> values) {
        setStringSetVal(context, prefName, key, values);
    }

    public static boolean setStringSetVal(Context context, String prefName, String key, Set<String> values) {
        try {
            ICrossProcessSharedPref pref = getPrefForWrite(context);
            if (pref != null) {
                // A null set removes the key rather than storing an empty one, and still counts as
                // success.
                if (values != null) {
                    // The set is copied into a list because the service's setStringSet takes a
                    // List; element order follows the set's iteration.
                    List<String> list = new ArrayList();
                    list.addAll(values);
                    pref.setStringSet(prefName, key, list);
                } else {
                    pref.remove(prefName, key);
                }
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * A missing binder is ignored.
     */
    public static void syncBatchImportStrings(Context context, String prefName, Map<String, String> map) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                pref.batchImportStrings(prefName, map);
            }
        } catch (RemoteException e) {
        }
    }

    public static void syncBatchImportObject(Context context, String prefName, Bundle bundle) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                // Values keep the types they have in the Bundle. A RemoteException drops the
                // import without any signal to the caller.
                pref.batchImportObject(prefName, bundle);
            }
        } catch (RemoteException e) {
        }
    }

    public static Map<String, ?> getAll(Context context, String prefName) {
        // Every failure path below leaves this null, so the caller gets null rather than an empty
        // map when the service is unreachable or sends nothing.
        Map<String, Object> map = null;
        // Once the service has been created in this process, the platform SharedPreferences for
        // prefName are read directly, skipping the service.
        if (CrossProcessSharedPref.initialized) {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
        }
        ICrossProcessSharedPref pref = getPrefFromService(context);
        if (pref != null) {
            CursorWindow cursorWindow = null;
            try {
                cursorWindow = pref.getAll(prefName);
                if (cursorWindow != null) {
                    // The result is read as one blob at row 0, column 0 of the window, holding a
                    // marshalled Bundle.
                    byte[] blob = cursorWindow.getBlob(0, 0);
                    if (blob != null) {
                        Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(blob, 0, blob.length);
                        // unmarshall leaves the position at the end of the data, so it is rewound
                        // before the Bundle is read.
                        parcel.setDataPosition(0);
                        Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        map = new HashMap<>();
                        Set<String> keySet = bundle.keySet();
                        // A null key set discards the new map, and the method returns null.
                        if (keySet == null) {
                            map = null;
                            if (cursorWindow != null) {
                                cursorWindow.close();
                            }
                        } else {
                            for (String key : keySet) {
                                // bundle.get returns each value boxed in its own type, so the map
                                // holds mixed value types.
                                map.put(key, bundle.get(key));
                            }
                            if (cursorWindow != null) {
                                cursorWindow.close();
                            }
                        }
                    } else if (cursorWindow != null) {
                        cursorWindow.close();
                    }
                } else if (cursorWindow != null) {
                    cursorWindow.close();
                }
            } catch (RemoteException e) {
                if (cursorWindow != null) {
                    cursorWindow.close();
                }
            } catch (Throwable th) {
                if (cursorWindow != null) {
                    cursorWindow.close();
                }
                throw th;
            }
        }
        return map;
    }

    public static void registerOnSharedPreferenceChangeListener(Context context, String prefName, String key, SharedPreferenceChangeListener listener) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                // This overload registers the listener for one key. The overload without a key
                // registers it for the whole preference file.
                pref.registerOnSharedPreferenceChangeKeyListener(prefName, key, listener);
            }
        } catch (RemoteException e) {
        }
    }

    public static void registerOnSharedPreferenceChangeListener(Context context, String prefName, SharedPreferenceChangeListener listener) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                pref.registerOnSharedPreferenceChangeListener(prefName, listener);
            }
        } catch (RemoteException e) {
        }
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, String prefName, SharedPreferenceChangeListener listener) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                pref.unregisterOnSharedPreferenceChangeListener(prefName, listener);
            }
        } catch (RemoteException e) {
        }
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, String prefName, String key, SharedPreferenceChangeListener listener) {
        try {
            ICrossProcessSharedPref pref = getPrefFromService(context);
            if (pref != null) {
                pref.unregisterOnSharedPreferenceChangeKeyListener(prefName, key, listener);
            }
        } catch (RemoteException e) {
        }
    }

    private static ICrossProcessSharedPref getPrefForWrite(Context context) {
        ICrossProcessSharedPref pref = getPrefFromService(context);
        // Retries the lookup once, immediately, when the first attempt returns null.
        return pref == null ? getPrefFromService(context) : pref;
    }

    private static ICrossProcessSharedPref getPrefFromService(Context context) {
        // A new converter object is made on every call; it turns whatever binder
        // CoreServiceManager returns into the interface through
        // CrossProcessSharedPref.asInterface.
        return (ICrossProcessSharedPref) CoreServiceManager.getService(context, "_shared_pref", new CoreServiceManager.BinderInterfaceSupplier() {
            public IInterface asInterface(IBinder binder) {
                return toCrossProcessPref(binder);
            }

            public ICrossProcessSharedPref toCrossProcessPref(IBinder binder) {
                return CrossProcessSharedPref.asInterface(binder);
            }
        });
    }
}
