package alex.validate;

import android.os.Bundle;

import java.util.ArrayList;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.utils.AlexCheckUtils;

/**
 * Checks that a parameter's value has the type its key suffix names ("_s", "_l", "_d", "_b",
 * "_sa"). Failures are reported through AlexLogger.logCheckResult.
 */
class ParamValidator {

    static boolean validateEventParam(String evName, int evId, String key, Object value, Bundle bundle,
                                      boolean special) {
        if (special) {
            return true;
        }
        return checkType(evName, key, value, "event");
    }

    /**
     * Copies a valid entry into target; source is only read.
     */
    static boolean validateGlobalParam(String evName, String key, Object value, Bundle target, Bundle source) {
        if (!checkType(evName, key, value, "global")) {
            return false;
        }
        if (value instanceof String) {
            target.putString(key, (String) value);
        } else if (value instanceof Integer) {
            target.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            target.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            target.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            target.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            target.putBoolean(key, (Boolean) value);
        } else if (value instanceof ArrayList) {
            target.putStringArrayList(key, (ArrayList<String>) value);
        }
        return true;
    }

    private static boolean checkType(String evName, String key, Object value, String checkType) {
        if (!AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_ALEX_VALIDATE)) {
            return true;
        }
        boolean valid;
        if (key == null) {
            valid = false;
        } else if (key.endsWith(AlexCheckUtils.STRING_SUFFIX)) {
            valid = AlexCheckUtils.isInstanceOfString(value);
        } else if (key.endsWith(AlexCheckUtils.INTEGER_SUFFIX)) {
            valid = AlexCheckUtils.isInstanceOfInteger(value);
        } else if (key.endsWith(AlexCheckUtils.DECIMAL_SUFFIX)) {
            valid = AlexCheckUtils.isInstanceOfDecimal(value);
        } else if (key.endsWith(AlexCheckUtils.BOOLEAN_SUFFIX)) {
            valid = AlexCheckUtils.isInstanceOfBoolean(value);
        } else if (key.endsWith(AlexCheckUtils.STRING_ARRAY_SUFFIX)) {
            valid = AlexCheckUtils.isInstanceOfStringArray(value);
        } else {
            AlexLogger.logCheckResult(evName, key, "undefined_key", "Key suffix unknown.", checkType);
            return false;
        }
        if (!valid) {
            AlexLogger.logCheckResult(evName, key, "type_mismatch", "Value type does not match key suffix.", checkType);
        }
        return valid;
    }
}
