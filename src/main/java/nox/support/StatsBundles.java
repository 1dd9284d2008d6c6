/*
 * Builds the Bundles sent with statistics events: show, image-load, click and generic action
 * records. Every value is stored as a String, with numbers converted by String.valueOf, under keys
 * that end in _s.
 */
package nox.support;

import android.os.Bundle;

public class StatsBundles {

    /**
     * The action is always show; the id is the notification's show id, and sourceType is where it
     * was shown, such as notify from UpdateNotifier.
     */
    public static Bundle createShowBundle(long showId, String source, String sourceType) {
        Bundle result = new Bundle();
        result.putString("id_s", String.valueOf(showId));
        result.putString("action_s", "show");
        result.putString("from_source_s", source);
        result.putString("type_s", sourceType);
        return result;
    }

    public static Bundle createImageLoadBundle(long showId, String imageUrl, int resultCode) {
        Bundle result = new Bundle();
        result.putString("id_s", String.valueOf(showId));
        result.putString("action_s", "imageload");
        result.putString("result_code_s", String.valueOf(resultCode));
        result.putString("text_s", imageUrl);
        return result;
    }

    /**
     * Ten parameters map one-to-one onto eleven keys, with the action always set to click. Null
     * string arguments are stored as null values rather than omitted.
     */
    public static Bundle createClickBundle(long showId, String source, String destination,
                                           String type, String trigger, int resultCode,
                                           String text, int versionCode,
                                           String packageName, int installType) {
        Bundle result = new Bundle();
        result.putString("id_s", String.valueOf(showId));
        result.putString("action_s", "click");
        result.putString("from_source_s", source);
        result.putString("type_s", type);
        result.putString("to_destination_s", destination);
        result.putString("trigger_s", trigger);
        result.putString("result_code_s", String.valueOf(resultCode));
        result.putString("text_s", text);
        result.putString("version_code_s", String.valueOf(versionCode));
        result.putString("package_name_s", packageName);
        result.putString("install_type_s", String.valueOf(installType));
        return result;
    }

    /**
     * Carries only the action and type keys, with no show id.
     */
    public static Bundle createActionBundle(String actionName, String actionType) {
        Bundle result = new Bundle();
        result.putString("action_s", actionName);
        result.putString("type_s", actionType);
        return result;
    }

}
