/*
 * Compile-time debug switch for the library, fixed to false.
 */
package com.miralor;

public class NoxConfig {
    public static final boolean DEBUG = false;
}
