package org.welmero.bean;

/**
 * A module whose remote config is asked for, with the version the client holds.
 */
public class BaseModuleBean {
    public final String moduleName;
    public final long vc;
    public final int interval;

    public BaseModuleBean(String moduleName, long vc, int interval) {
        this.moduleName = moduleName;
        this.vc = vc;
        this.interval = interval;
    }

    @Override
    public String toString() {
        return moduleName + ":" + vc;
    }
}
