/*
 * Contract for one named block of upload bytes, unencrypted unless overridden.
 */
package alex.net;

public abstract class ModuleBuilder {

    protected boolean enableEncrypt() {
        return false;
    }
    public abstract String getModuleName();

    public abstract byte[] build();

}
