package neptune.store;

import java.util.List;

/**
 * A simple store of values keyed by their string form; the implementation supports
 * Integer, Long, Float, Boolean and String, other types throw an exception.
 */
public interface Store<T> {

    /**
     * Put a object to store.
     *
     * @param val target object to be stored.
     * @return true indicate success
     */
    boolean add(T val);

    /**
     * Check whether the store already have the object that is equal to {@code val}.
     *
     * @param val check object
     * @return true if store contains the object.
     */
    boolean contains(T val);

    /**
     * Remove object.
     *
     * @param val object to be removed
     * @return true if success
     */
    boolean remove(T val);

    /**
     * Clear all entry
     */
    void clear();

    /**
     * Get all of the objects which store has.
     *
     * @return new List object
     */
    List<T> getAll();
}
