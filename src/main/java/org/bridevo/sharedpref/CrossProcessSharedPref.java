/*
 * Serves this process's named SharedPreferences to other processes over Binder. Each read and
 * write is forwarded to SharedPrefLocal with the stored context. getAll instead copies a whole
 * preference file into a Bundle and ships it as one marshalled blob inside a CursorWindow. For
 * change listeners, each (preference name, key) pair gets one ChangeDispatcher in the listeners
 * map. The dispatcher is registered as a local preference listener and fans each change out to its
 * remote callbacks. Registration and unregistration always run on the main thread, posted through
 * the handler when called from a binder thread, so the listeners map is only touched there.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrossProcessSharedPref extends ICrossProcessSharedPref.Stub {

	/**
	 * Set to true by every construction and never reset in this class, so it only records that at
	 * least one instance was built.
	 */
	static boolean initialized = false;
    
    private final Context context;
    /**
     * Holds one dispatcher per mapKey value; it is read and changed only from the main thread,
     * through the post methods below.
     */
    private final HashMap<String, ChangeDispatcher> listeners = new HashMap<String, ChangeDispatcher>();
    private Handler handler;
    
    CrossProcessSharedPref(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true; 
        
        // Grab the handler of the main thread.
        handler = new Handler(Looper.getMainLooper()); 
    }
    
    @Override
    public CursorWindow getAll(String pref_name) throws RemoteException {
        // The method returns null, not an empty window, when the preference is missing or has no
        // entries, so callers must handle null.
        final Map<String, ?> source = SharedPrefLocal.getAll(context, pref_name);
        if (source == null || source.isEmpty()) {
            return null;
        }
        Bundle data = new Bundle();
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or value are skipped. Values of any type not matched below
            // are dropped without error.
            if (value == null || key == null) {
                continue;
            }
            if (value instanceof String) {
                data.putString(key, (String)value);
            } else if (value instanceof Integer) {
            	data.putInt(key, (Integer)value);
            } else if (value instanceof Long) {
            	data.putLong(key, (Long)value);
            } else if (value instanceof Float) {
            	data.putFloat(key, (Float)value);
            } else if (value instanceof Boolean) {
            	data.putBoolean(key, (Boolean)value);
            } else if (value instanceof List<?>) {
            	@SuppressWarnings("unchecked")
				List<String> list = (List<String>)value;
            	data.putStringArrayList(key, new ArrayList<String>(list));
            } else if (value instanceof Set<?>) {
            	Set<?> set = (Set<?>)value;
            	List<String> list = new ArrayList<String>();
            	list.addAll((Collection<? extends String>) set);
            	data.putStringArrayList(key, new ArrayList<String>(list));
            }
        }
        // Marshal the bundle into a single blob cell of the window.
        Parcel parcel = Parcel.obtain();
        // The Bundle is flattened to bytes before the parcel is recycled. The reader must
        // unmarshall these bytes into a Parcel and read the Bundle back in the same form.
        data.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        CursorWindow win = new CursorWindow("c");
        // The window has one column and one row, so the whole preference sits in the cell at row
        // 0, column 0.
        win.setNumColumns(1);
        win.allocRow();
        win.putBlob(bytes, 0, 0);
        return win;
    }

    @Override
    public String getString(String pref_name, String key, String defValue) throws RemoteException {
        return SharedPrefLocal.getString(context, pref_name, key, defValue);
    }
    
    @Override
    public List<String> getStringSet(String pref_name, String key) throws RemoteException {
        // Both a missing key and an empty set give null here, and the caller passes no default.
        Set<String> set = SharedPrefLocal.getStringSet(context, pref_name, key);
        List<String> list = null; 
        if (set != null && !set.isEmpty()) {
        	list = new ArrayList<String>();
        	list.addAll(set);
        }
        return list;
    }
    
    @Override
    public int getInt(String pref_name, String key, int defValue) throws RemoteException {
        return SharedPrefLocal.getInt(context, pref_name, key, defValue);
    }

    @Override
    public long getLong(String pref_name, String key, long defValue) throws RemoteException {
        return SharedPrefLocal.getLong(context, pref_name, key, defValue);
    }

    @Override
    public float getFloat(String pref_name, String key, float defValue) throws RemoteException {
        return SharedPrefLocal.getFloat(context, pref_name, key, defValue);
    }

    @Override
    public boolean getBoolean(String pref_name, String key, boolean defValue) throws RemoteException {
        return SharedPrefLocal.getBoolean(context, pref_name, key, defValue);
    }
    
    @Override
    public void setString(String pref_name, String key, String value) throws RemoteException {
        SharedPrefLocal.setString(context, pref_name, key, value);
    }

    @Override
    public void setInt(String pref_name, String key, int value) throws RemoteException {
        SharedPrefLocal.setInt(context, pref_name, key, value);
    }

    @Override
    public void setLong(String pref_name, String key, long value) throws RemoteException {
        SharedPrefLocal.setLong(context, pref_name, key, value);
    }

    @Override
    public void setFloat(String pref_name, String key, float value) throws RemoteException {
        SharedPrefLocal.setFloat(context, pref_name, key, value);
    }

    @Override
    public void setBoolean(String pref_name, String key, boolean value) throws RemoteException {
        SharedPrefLocal.setBoolean(context, pref_name, key, value);
    }
    
    @Override
    public void setStringSet(String pref_name, String key, List<String> value) throws RemoteException {
    	// Copying into a HashSet drops duplicates and order. For example, ["a", "a", "b"] is
    	// stored as {"a", "b"}.
    	Set<String> set = new HashSet<String>();
    	set.addAll(value);
        SharedPrefLocal.setStringSet(context, pref_name, key, set);
    }
 
    @Override
    public void remove(String pref_name, String key) throws RemoteException {
        SharedPrefLocal.remove(context, pref_name, key);
    }
    
    @Override
    public void batchImportStrings(String pref_name, Map items) throws RemoteException {
        // Both batch methods hand the whole payload to SharedPrefLocal in a single call instead of
        // one set call per key.
        SharedPrefLocal.batchSyncImportStrings(context, pref_name, items);
    }
    
    @Override
    public void batchImportObject(String pref_name, Bundle data) throws RemoteException {
        SharedPrefLocal.batchSyncImportObject(context, pref_name, data);
    }

    @Override
    public void clear(String pref_name) throws RemoteException {
        SharedPrefLocal.clear(context, pref_name);
    }
    
    @Override
    public boolean contains(String pref_name, String key) throws RemoteException {
    	return SharedPrefLocal.contains(context, pref_name, key);
    }

	private final void registerListener(final String prefName, final String listenKey, 
			final ICrossProcessSharedPreferenceChangeListener listener) {
        if (listener != null) {
            // The map key holds the length of the preference name ahead of both names, so no two
            // pairs share a key. A whole-preference listener has a null listenKey, marked by "*".
            final String key = mapKey(prefName, listenKey);
            // Reuses the existing dispatcher, so any number of remote listeners on the same pair
            // share one local preference listener.
            ChangeDispatcher dispatcher = listeners.get(key);
            if (dispatcher == null) {
                dispatcher = new ChangeDispatcher(prefName, listenKey);
                listeners.put(key, dispatcher);
            }
            // The same dispatcher object is registered with the preferences on every call. This
            // also re-attaches a dispatcher that detached itself after finding no live callbacks.
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(dispatcher);
            // The RemoteCallbackList tracks the remote listener by its binder.
            dispatcher.callbacks.register(listener);
        }
    }
    
	private final void postRegisterListener(final String prefName, final String listenKey, 
			final ICrossProcessSharedPreferenceChangeListener listener) {
    	// When already on the main thread, the work runs at once. Otherwise it is queued and runs
    	// later, after this binder call has returned.
    	if (Looper.myLooper() == Looper.getMainLooper()) { 
    		registerListener(prefName, listenKey, listener); 
    	} else {
        	handler.post(new Runnable() { 
        		public void run() {
        			registerListener(prefName, listenKey, listener); 
        		} 
        	}); 
    	}
    }
	
    private final void unregisterListener(final String prefName, final String listenKey, 
    		final ICrossProcessSharedPreferenceChangeListener listener) {
        if (listener != null) {
            final String key = mapKey(prefName, listenKey);
            ChangeDispatcher dispatcher = listeners.get(key);
            if (dispatcher != null) {
                dispatcher.callbacks.unregister(listener);
                // beginBroadcast returns the number of callbacks still registered. Zero means the
                // pair has no listeners left, so the dispatcher is detached and its map entry
                // removed.
                if (dispatcher.callbacks.beginBroadcast() == 0) {
                	context.getSharedPreferences(prefName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(dispatcher);
            	    listeners.remove(key);
                }
                // Must follow every beginBroadcast, whichever branch was taken, or the next
                // broadcast on this list fails.
                dispatcher.callbacks.finishBroadcast();
            }
        }
    }
    
    private static String mapKey(String prefName, String listenKey) {
        final String name = String.valueOf(prefName);
        // mapKey("ab", "c") gives "2:ab:c", while mapKey("ab:c", null) gives "4:ab:c*", so the two
        // never collide. A null name becomes "null", giving "4:null*" for a whole-preference
        // listener.
        return name.length() + ":" + name + (listenKey == null ? "*" : ":" + listenKey);
    }
    
    private final void postUnregisterListener(final String prefName, final String listenKey, 
			final ICrossProcessSharedPreferenceChangeListener listener) {
    	if (Looper.myLooper() == Looper.getMainLooper()) { 
    		unregisterListener(prefName, listenKey, listener); 
    	} else {
        	handler.post(new Runnable() { 
        		public void run() {
        			unregisterListener(prefName, listenKey, listener); 
        		} 
        	}); 
    	}
    }
    
    @Override
    public void registerOnSharedPreferenceChangeKeyListener(String pref_name, String listen_key, 
            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
    	// The key variant filters changes to listen_key only.
    	postRegisterListener(pref_name, listen_key, listener);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final String pref_name, 
    		final ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
    	// A null listenKey makes the dispatcher forward changes to every key of the preference.
    	postRegisterListener(pref_name, null, listener);
    }
 
    @Override
    public void unregisterOnSharedPreferenceChangeKeyListener(final String pref_name, final String listen_key,
            final ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
    	postUnregisterListener(pref_name, listen_key, listener);
    }
    
    @Override
    public void unregisterOnSharedPreferenceChangeListener(String pref_name, 
    		final ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
    	postUnregisterListener(pref_name, null, listener);
    }
    
    /**
     * Bridges one local preference-change stream to many remote callbacks for a single (name, key)
     * pair.
     */
    static class ChangeDispatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
    	
    	final String prefName;
    	final String listenKey;
        /**
         * Shared by registerListener, unregisterListener and the change callback below.
         */
        final RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener> callbacks = new RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener>();
       
        public ChangeDispatcher(String prefName, String listenKey) {
            this.prefName = prefName;
            this.listenKey = listenKey;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // A key-specific dispatcher ignores changes to other keys.
            if (listenKey == null || listenKey.equals(key)) {
                final int n = callbacks.beginBroadcast();
                for (int i=0; i<n; i++) {
                    try {
                    	// Each remote call is wrapped separately, so a dead or failing listener
                    	// does not stop delivery to the rest.
                    	callbacks.getBroadcastItem(i).sharedPreferenceChanged(prefName, key);
                    } catch (Exception e) {
                    }
                }
                callbacks.finishBroadcast();
                // No live remote listeners remain: stop listening.
                if (n == 0) {
                    // The map entry is kept here, so a later registerListener for this pair finds
                    // this dispatcher and registers it with the preferences again.
                    sp.unregisterOnSharedPreferenceChangeListener(this);
                }
            }
        }
    }
}
