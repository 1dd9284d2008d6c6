package org.welmero.bean;

/**
 * Hosts and paths used when no local profile ("neptune_plus.p2") names them.
 */
public class BackupUrlProfile {
    public final String activateHost;
    public final String updateHost;
    public final String activateServerPath;
    public final String profileUpdatePath;
    public final String appUpdatePath;

    public BackupUrlProfile(String activateHost, String updateHost, String activateServerPath,
                            String profileUpdatePath, String appUpdatePath) {
        this.activateHost = activateHost;
        this.updateHost = updateHost;
        this.activateServerPath = activateServerPath;
        this.profileUpdatePath = profileUpdatePath;
        this.appUpdatePath = appUpdatePath;
    }
}
