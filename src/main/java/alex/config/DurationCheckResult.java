/*
 * Holds the outcome of a duration check: an integer code and a flags string, both set only from
 * code in this package.
 */
package alex.config;

public class DurationCheckResult {
    private int code;
    private String flags;

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    public String getFlags() {
        return flags;
    }

    void setFlags(String flags) {
        this.flags = flags;
    }
}
