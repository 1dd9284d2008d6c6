package com.miralor.core;

import android.content.Context;

import com.miralor.ContextSafeAction;

/**
 * Holds the failure action of the latest manual check.
 */
class FailureActionHolder {

    static ContextSafeAction<Context> failureAction;
}
