package com.miralor;

/**
 * One step of an update flow, such as opening the store or installing the APK.
 */
public interface INoxAction<T> {

    /**
     * @return true when the step ran
     */
    boolean call(T t);
}
