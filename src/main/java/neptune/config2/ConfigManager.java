/*
 * Hands out the single DefaultConfigStore instance, typed as ConfigStore, for all config reads.
 */
package neptune.config2;

public class ConfigManager {

    public static ConfigStore get() {
        return DefaultConfigStore.getInstance();
    }
}
