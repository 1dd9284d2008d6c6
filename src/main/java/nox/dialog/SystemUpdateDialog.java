/*
 * Builds the update dialog from the platform AlertDialog with a light Holo theme, the info's title
 * and text, and a positive button wired to the shared install-now listener. It then removes the
 * title bar, makes the window background transparent and sets the dim amount behind it to 0.6.
 */
package nox.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public class SystemUpdateDialog extends BaseUpdateDialog {
    public SystemUpdateDialog(boolean dismissPrevious, boolean trackCurrent) {
        super(dismissPrevious, trackCurrent);
    }

    @Override
    protected Dialog createDialog(final Activity activity, final NoxInfo info) {
        final Context context = activity.getApplicationContext();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(info.title)
                        .setMessage(info.text)
                        .setPositiveButton(info.button, createClickListener(context))
                ;

        info.shouldShowForceDialog();

        Dialog dialog = builder.create();
        // Window features can still be requested here because an AlertDialog installs its content
        // only when it is first shown.
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.6f);
        }

        return dialog;
    }
}
