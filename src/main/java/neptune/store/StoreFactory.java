/*
 * Creates a new SharedPreferences-backed Store for the preference file named store.
 */
package neptune.store;

import android.content.Context;

public class StoreFactory {
    public static <T> Store<T> create(Context context, String store) {
        return new SharedPrefStore<>(context, store);
    }
}
