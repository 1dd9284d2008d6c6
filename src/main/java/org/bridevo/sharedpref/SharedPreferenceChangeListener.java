package org.bridevo.sharedpref;

/**
 * Listener that callers of {@link SharedPref} extend to be told of preference changes; the
 * service calls {@link #sharedPreferenceChanged(String, String)} with the preference name and the
 * changed key.
 */
public abstract class SharedPreferenceChangeListener extends ICrossProcessSharedPreferenceChangeListener.Stub {
}
