/*
 * Adds state-change events on top of BaseEventsLogger. Every setState form turns its values into
 * strings and dispatches one XALEX_SET_STATE event with name, from and to entries and session 0.
 * The boolean form maps true to "1" and false to "0" through the private int and bundle helpers.
 */
package org.zenlatec.analytics.biz.logger.general;

import android.annotation.SuppressLint;
import android.os.Bundle;

import org.zenlatec.analytics.AlexEventsConstant;
import org.zenlatec.analytics.biz.logger.BaseEventsLogger;

@SuppressLint({"LongLogTag"})
public abstract class BaseAppEventsLogger extends BaseEventsLogger {

    public BaseAppEventsLogger(String moduleName, int flushBehavior, boolean enableEncrypt, boolean enableSecondaryProperties) {
        super(moduleName, flushBehavior, enableEncrypt, enableSecondaryProperties);
    }

    public void setState(String name, int fromState, int toState) {
        setState(name, String.valueOf(fromState), String.valueOf(toState));
    }

    public void setState(String name, boolean fromState, boolean toState) {
        setBooleanState(name, fromState, toState, null);
    }

    // Builds its bundle directly rather than through putStateBundle; both write the same three
    // keys.
    public void setState(String name, String fromState, String toState) {
        Bundle parameters = new Bundle();

        parameters.putString("name_s", name);
        parameters.putString("from_state_s", fromState);
        parameters.putString("to_state_s", toState);

        dispatchEvent(AlexEventsConstant.XALEX_SET_STATE, parameters, 0);
    }

    private void setBooleanState(String name, boolean from, boolean to, Bundle parameters) {
        // Example: setState("wifi", false, true) sends from_state_s "0" and to_state_s "1".
        setIntState(name, from ? 1 : 0, to ? 1 : 0, parameters == null ? new Bundle() : parameters);
    }

    // A null bundle is replaced by a new one; a given bundle has the three keys written into it.
    private void putStateBundle(String name, String from, String to, Bundle parameters) {

        if (parameters == null) {
            parameters = new Bundle();
        }

        parameters.putString("name_s", name);
        parameters.putString("from_state_s", from);
        parameters.putString("to_state_s", to);

        dispatchEvent(AlexEventsConstant.XALEX_SET_STATE, parameters, 0);
    }

    private void setIntState(String name, int from, int to, Bundle parameters) {
        putStateBundle(name, String.valueOf(from), String.valueOf(to), parameters);
    }

}
