/*
 * Builds loggers that send events under the upload event id. Each logger carries the fixed module
 * name "xAlex_upload" and an integer flush setting worked out by createLogger. newLogger passes a
 * null flush behavior, so the cross-process service is asked for the value. The Builder always
 * passes AUTO, so the service is never asked on that path. Each log call wraps a name and a value
 * in a Bundle under keys ending in "_s", the string suffix in AlexCheckUtils, and passes it to a
 * BaseEventsLogger method.
 */
package org.zenlatec.analytics.biz.logger.particular;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.AlexEventsConstant;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.ICrossProcessAlex;
import org.zenlatec.analytics.biz.logger.BaseEventsLogger;

public class UploadEventsLogger extends BaseEventsLogger {

    private UploadEventsLogger(String moduleName, int flushBehavior, boolean enableEncrypt,
                            boolean enableSecondaryProperties) {
        super(moduleName, flushBehavior, enableEncrypt, enableSecondaryProperties);
    }

    public static UploadEventsLogger newLogger() {
        // Encryption is on and secondary properties are off; the null flush behavior selects the
        // service lookup in createLogger.
        return createLogger("xAlex_upload",null, true,false);
    }

    /**
     * Only newLogger and Builder.build call this private factory, and both pass the non-empty
     * constant "xAlex_upload", so the empty-name check cannot fire from them.
     */
    private static UploadEventsLogger createLogger(String moduleName,
                                                Alex.FlushBehavior flushBehavior, boolean enableEncrypt,
                                                boolean enableSecondaryProperties) {
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("module name can not be empty");
        }
        // AUTO's ordinal is the fallback. It is kept when no service is available or the remote
        // call throws RemoteException.
        int behavior = Alex.FlushBehavior.AUTO.ordinal();
        if (flushBehavior != null) {
            behavior = flushBehavior.ordinal();
        } else {
            ICrossProcessAlex manager = AlexManager.getAlexService(AlexManager.getContext());
            if (manager != null) {
                try {
                    // The int returned by the service's getServiceVersion becomes the flush value
                    // handed to the base constructor.
                    behavior = manager.getServiceVersion();
                } catch (RemoteException ignore) {
                }
            }
        }
        return new UploadEventsLogger(moduleName, behavior,enableEncrypt,
                 enableSecondaryProperties);
    }

    /**
     * Puts name and value under "name_s" and "value_s" and passes them to dispatchEvent with a
     * trailing 0; returns this so calls can be chained.
     */
    public UploadEventsLogger logEvent(String name, String value) {
        Bundle properties = new Bundle();
        properties.putString("name_s", name);
        properties.putString("value_s", value);
        dispatchEvent(AlexEventsConstant.XALEX_UPLOAD, properties, 0);
        return this;
    }

    /**
     * Builds the same two-key Bundle as logEvent but passes it to queueEvent instead of
     * dispatchEvent.
     */
    public UploadEventsLogger logEventThenFlush(String name, String value) {
        Bundle properties = new Bundle();
        properties.putString("name_s", name);
        properties.putString("value_s", value);
        queueEvent(AlexEventsConstant.XALEX_UPLOAD, properties, 0);
        return this;
    }

    /**
     * There are no setters for moduleName or flushBehavior, so build always uses "xAlex_upload"
     * and AUTO's ordinal. Only the two flags can be changed.
     */
    public static class Builder {
        private String moduleName = "xAlex_upload";
        private Alex.FlushBehavior flushBehavior = Alex.FlushBehavior.AUTO;
        private boolean enableEncrypt = true;
        private boolean enableSecondaryProperties = false;

        public Builder() {
        }

        public Builder enableEncrypt(boolean enableEncrypt) {
            this.enableEncrypt = enableEncrypt;
            return this;
        }

        public Builder enableSecondaryProperties(boolean enableSecondaryProperties) {
            this.enableSecondaryProperties = enableSecondaryProperties;
            return this;
        }

        public UploadEventsLogger build() {
            return createLogger(moduleName, flushBehavior, enableEncrypt, enableSecondaryProperties);
        }
    }

}
