/*
 * Checks events and reporting configuration before they are sent. validateEvent rejects
 * non-positive or even IDs and bundles with more than 60 keys, passes each key to ParamValidator,
 * then asks shouldSend whether the consent state and the collection and strict-mode settings allow
 * the event. isInvalidConfig and checkConfigWithDelay both report a config with a missing server
 * or advertisement URL as invalid; the first also throws when the two URLs match, and the second
 * may sleep to give client IDs time to appear.
 */
package alex.validate;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.DelegatingConfigBuilder;
import org.zenlatec.analytics.utils.TimeUtils;
import org.obvabex.common.utils.FantasyUtils;

public class EventValidator {

    private static SparseArray<String> eventNames = new SparseArray<>();

    public static boolean validateEvent(int eventId, Bundle bundle, String moduleName) {
        // Example: 4 fails as even and 0 as non-positive, while 67298165 passes because it is
        // positive and odd.
        if (eventId <= 0 || eventId % 2 == 0) {
            AlexLogger.logCheckResult(toEventName(eventId), "undistributed",
                    "undefined_event", "Event ID must >0 and odd",
                    "event");
            return false;
        }

        if (bundle != null) {
            // Copying the keys into a set lets the loop run over a snapshot instead of the
            // bundle's own key set.
            Set<String> keys = new HashSet<>(bundle.keySet());
            // A bundle with exactly 60 keys is allowed; 61 is rejected and logged.
            if (keys.size() > 60) {
                AlexLogger.logCheckResult(toEventName(eventId), "undistributed",
                        "count_key", "Greater than 60.",
                        "event");
                // total keys of this event is greater than 60.
                return false;
            }
            // Computed once before the loop and passed to every parameter check.
            boolean isSpecialEventId = isSpecialEventId(eventId);
            for (String key : keys) {
                // Stops at the first failing parameter; HashSet order is unspecified, so when
                // several keys fail, which one is checked first may vary.
                if (!validateEventParam(eventId, key, bundle.get(key), bundle, isSpecialEventId)) {
                    return false;
                }
            }
        }
        return shouldSend(eventId, moduleName);
    }

    private static boolean validateEventParam(int eventId, String key, Object value, Bundle bundle,
                                    boolean isSpecialEventId) {
        return ParamValidator.validateEventParam(toEventName(eventId), eventId, key, value, bundle,
                isSpecialEventId);
    }

    public static boolean validateGlobalParam(String key, Object value, Bundle bundle,
                                          Bundle innerBundle) {
        // Global parameters belong to no event, so -1 is used as the event name.
        return ParamValidator.validateGlobalParam(toEventName(-1), key, value, bundle,
                innerBundle);
    }

    private static boolean isSpecialEventId(int eventId) {
        return eventId == 67298165
                || eventId == 67304821
                || eventId == 84047221;
    }

    private static String toEventName(int eventId) {
        return String.valueOf(eventId);
    }

    /**
     * Throws IllegalArgumentException instead of returning true when both URLs are usable and
     * equal; the string "null" in any letter case counts as empty, so "NULL" for both URLs does
     * not throw.
     */
    public static boolean isInvalidConfig(DelegatingConfigBuilder config) {
        if (isConfigIncomplete(config)) {
            return true;
        }
        String cid = config.getClientID();
        String oldCid = config.getOldClientID();
        String url = config.getServerUrl();
        String brandUrl = config.getAdvertisementServerUrl();
        boolean isCidEmpty = TextUtils.isEmpty(cid) || cid
                .equalsIgnoreCase("null");
        boolean isOldCidEmpty = TextUtils.isEmpty(oldCid) || oldCid
                .equalsIgnoreCase("null");
        boolean isUrlEmpty = TextUtils.isEmpty(url) || url
                .equalsIgnoreCase("null");
        boolean isBrandUrlEmpty = TextUtils.isEmpty(brandUrl) || brandUrl
                .equalsIgnoreCase("null");

        if (!isCidEmpty && !isOldCidEmpty && cid.equals(oldCid)) {
        }
        if (!isUrlEmpty && !isBrandUrlEmpty && url.equals(brandUrl)) {
            throw new IllegalArgumentException("ProductUrl cannot be equal AdvUrl");
        }
        return false;
    }

    /**
     * Never throws, and returns false in every case once both URLs are present.
     */
    public static boolean checkConfigWithDelay(DelegatingConfigBuilder config) {
        if (isConfigIncomplete(config)) {
            return true;
        }
        String cid = config.getClientID();
        String oldCid = config.getOldClientID();
        boolean isCidEmpty = TextUtils.isEmpty(cid) || cid
                .equalsIgnoreCase("null");
        boolean isOldCidEmpty = TextUtils.isEmpty(oldCid) || oldCid
                .equalsIgnoreCase("null");
        if (!isCidEmpty && !isOldCidEmpty && cid.equals(oldCid)) {
        }

        // wait a little while neither client id is available yet
        if (isCidEmpty && isOldCidEmpty) {
            // When both client IDs are empty the calling thread blocks for 3 s right after install
            // or 1 s otherwise; an interrupt ends the wait early and is swallowed.
            try {
                if (TimeUtils.isJustInstalled(AlexManager.getContext())) {
                    Thread.sleep(3 * 1000);
                } else {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException ex) {
            }
        }

        return false;
    }

    private static boolean isConfigIncomplete(DelegatingConfigBuilder config) {
        String url = config.getServerUrl();
        String brandUrl = config.getAdvertisementServerUrl();

        // Only emptiness is tested, so a URL of "null" is not treated as missing here.
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(brandUrl);
    }

    /**
     * With consent, every event is sent unless collection is disabled, in which case only the
     * listed IDs pass; without consent, every event is sent while strict mode is off, and with
     * strict mode on only the fantasy module or the restricted IDs pass.
     */
    private static boolean shouldSend(int eventId, String moduleName) {
        boolean shouldSend = false;
        if (FantasyUtils.isFantasyAgree(AlexManager.getContext())) {
            if (!AlexManager.isCollectionEnabled()) {
                shouldSend = isAllowedEvent(eventId, moduleName);
            } else {
                shouldSend = true;
            }
        } else {
            if (!AlexManager.isStrictModeEnabled()) {
                shouldSend = true;
            } else if (isFantasyModule(moduleName) || isRestrictedEventId(eventId)) {
                shouldSend = true;
            }
        }
        return shouldSend;
    }

    /**
     * All nine of these IDs are also listed in isAllowedEvent, so they pass in both restricted
     * paths.
     */
    private static boolean isRestrictedEventId(int eventId) {
        return eventId == 67301493
                || eventId == 67293045
                || eventId == 67279221
                || eventId == 67292789
                || eventId == 67289461
                || eventId == 67276405
                || eventId == 67297397
                || eventId == 67285621
                || eventId == 67288693;
    }

    private static boolean isFantasyModule(String moduleName) {
        return "fantasy".equals(moduleName);
    }

    /**
     * Fourteen IDs pass: five listed only here plus the nine restricted ones.
     */
    private static boolean isAllowedEvent(int eventId, String moduleName) {
        return eventId == 67240565
                || eventId == 67247733
                || eventId == 67262581
                || eventId == 67252085
                || eventId == 67283317
                || eventId == 67301493
                || eventId == 67293045
                || eventId == 67279221
                || eventId == 67292789
                || eventId == 67289461
                || eventId == 67276405
                || eventId == 67297397
                || eventId == 67285621
                || eventId == 67288693;
    }
}
