package neptune.boot;

import neptune.config2.RemoteConfigProxy;

/**
 * Run by PlanetNeptune.install: serves the remote config getters (NeptuneRemoteConfig).
 */
public class Bootstrap {

    public static void start() {
        RemoteConfigProxy.register();
    }
}
