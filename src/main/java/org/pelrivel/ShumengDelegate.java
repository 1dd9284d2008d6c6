/*
 * Hook for a Shumeng implementation; SecondaryActivator calls setData first and then go.
 */
package org.pelrivel;

import android.content.Context;

public abstract class ShumengDelegate {

    public abstract void go(Context context, String channel, String secret);

    public abstract void setData(String key, String value);
}
