/*
 * Backs the Store interface with one private SharedPreferences file, using each value's toString()
 * as its key and the value itself as the stored entry. add, remove and contains lock on the class
 * object, so those calls are serialized across all instances in the process.
 */
package neptune.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SharedPrefStore<T> implements  Store<T> {
    private SharedPreferences prefs;

    public SharedPrefStore(Context context, String store) {
        prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    public boolean add(T val) {
        // Null is rejected with an exception here, while contains and remove return false for
        // null.
        if (null == val) {
            throw new NullPointerException("item is null");
        }
        return putEntry(val);
    }

    @Override
    public boolean remove(T val) {
        return removeEntry(val);
    }

    @Override
    public boolean contains(T val) {
        if (null == val) {
            return false;
        }
        synchronized (SharedPrefStore.class) {
            return prefs.contains(val.toString());
        }
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }

    @Override
    public List<T> getAll() {
        // Values come back in the map's iteration order, without their keys, and any entry in the
        // file is included.
        Map<String, ?> all = prefs.getAll();
        List<T> ret = new ArrayList<T>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                T val = (T) entry.getValue();
                ret.add(val);
            } catch (ClassCastException e) {
                break;
            }
        }
        return ret;
    }

    private boolean removeEntry(T val) {
        if (null == val) {
            return false;
        }
        synchronized (SharedPrefStore.class) {
            // Returns true even when the key was absent, since the removal is only staged and
            // applied asynchronously.
            prefs.edit().remove(val.toString()).apply();
            return true;
        }
    }

    private boolean putEntry(T val) {
        if (null == val) {
            return false;
        }

        String key = val.toString();

        synchronized (SharedPrefStore.class) {
            SharedPreferences.Editor editor = prefs.edit();
            // Dispatch is on the exact runtime class, so add(42) stores int 42 under key "42",
            // while a Double or any other type throws IllegalArgumentException.
            Class<?> c = val.getClass();

            if (c == Integer.class) {
                editor.putInt(key, (Integer) val);
            } else if (c == Long.class) {
                editor.putLong(key, (Long) val);
            } else if (c == Float.class) {
                editor.putFloat(key, (Float) val);
            } else if (c == Boolean.class) {
                editor.putBoolean(key, (Boolean) val);
            } else if (c == String.class) {
                editor.putString(key, (String) val);
            } else {
                throw new IllegalArgumentException("only support int long float boolean string.");
            }

            editor.apply();

            return true;
        }
    }
}
