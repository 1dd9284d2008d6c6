/*
 * Provides the eagerly created singleton ConfigStore, whose typed getters parse the string found
 * by resolve and fall back to the caller's default when resolve returns null.
 */
package neptune.config2;

class DefaultConfigStore extends ConfigStore {
    private static DefaultConfigStore INSTANCE = new DefaultConfigStore();

    public static DefaultConfigStore getInstance() {
        return INSTANCE;
    }

    private DefaultConfigStore() {
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Identity parser, so the first non-empty string from any source wins; an empty stored
        // string falls through like a missing one.
        String val = resolve(key, new ValueParser<String>() {
            @Override
            public String parse(String value) {
                return value;
            }
        });
        if (null != val) {
            return val;
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        // A value that Long.parseLong rejects is skipped in favour of later sources; if none
        // parse, getLong("k", 7) returns 7.
        Long val = resolve(key, new ValueParser<Long>() {
            @Override
            public Long parse(String value) {
                return Long.parseLong(value);
            }
        });
        if (null != val) {
            return val;
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        Double val = resolve(key, new ValueParser<Double>() {
            @Override
            public Double parse(String value) {
                return Double.parseDouble(value);
            }
        });
        if (null != val) {
            return val;
        }
        return defaultValue;
    }

    @Override
    protected <T> T resolve(String key, ConfigStore.ValueParser<T> parser) {
        T val = null;
        if (null == val) {
            val = super.resolve(key, parser);
        }
        return val;
    }
}
