/*
 * Shared base for the update dialogs. It stores the update, cancel, later and show callbacks set
 * through INoxDialog and gets the concrete Dialog from a subclass's createDialog. It then wires
 * the cancel and show events to the stored callbacks and displays the dialog. A process-wide weak
 * reference remembers the most recently tracked dialog, so a later show can dismiss it first. The
 * callbacks must be set before show, because the wired listeners and the positive-button listener
 * invoke them directly.
 */
package nox.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miralor.INoxAction;
import com.miralor.INoxDialog;
import com.miralor.INoxReporter;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import java.lang.ref.WeakReference;

@SuppressLint("LongLogTag")
abstract class BaseUpdateDialog implements INoxDialog {

    /**
     * Static, so it is shared by every instance of every subclass. Because it is weak, it does not
     * keep a closed dialog or its Activity alive.
     */
    private static WeakReference<Dialog> currentDialog = new WeakReference<>(null);
    private final boolean dismissPrevious;
    private final boolean trackCurrent;
    private INoxAction<Context> updateAction;
    private INoxAction<Context> laterAction;
    private INoxAction<Context> cancelAction;
    private INoxAction<Context> showAction;
    /**
     * Set once per instance from the wall clock in milliseconds and returned by getShowId, so
     * callers can tag every event belonging to this one dialog.
     */
    private long showId = System.currentTimeMillis();

    public BaseUpdateDialog(boolean dismissPrevious, boolean trackCurrent) {
        this.dismissPrevious = dismissPrevious;
        this.trackCurrent = trackCurrent;
    }

    @Override
    public final void setOnUpdateClickListener(INoxAction<Context> onUpdate) {
        updateAction = onUpdate;
    }

    @Override
    public final void setOnCancelClickListener(INoxAction<Context> onCancel) {
        cancelAction = onCancel;
    }

    @Override
    public final void setOnLaterClickListener(INoxAction<Context> onLate) {
        laterAction = onLate;
    }

    @Override
    public final void setOnShowClickListener(INoxAction<Context> onShow) {
        showAction = onShow;
    }

    /**
     * Subclasses attach this to their positive button. A click first tells the configured
     * reporter, if there is one, that install-now was chosen, and then runs the update callback
     * with the application context.
     */
    protected DialogInterface.OnClickListener createClickListener(final Context context) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                INoxReporter reporter = UpdateManager.getInstance().getConfig().getNoxReporter();
                if (reporter != null) {
                    reporter.onInstallNow();
                }
                getUpdateAction().call(context);
            }
        };
    }

    @Override
    public final Dialog show(final Activity activity, final NoxInfo info) {
        // The callbacks receive the application context, so they never hold a reference to the
        // Activity.
        final Context context = activity.getApplicationContext();

        Dialog dialog = createDialog(activity, info);
        // Fires on back press or on a touch outside, both enabled below, but not when the dialog
        // is closed with dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                INoxReporter reporter = UpdateManager.getInstance().getConfig().getNoxReporter();
                if (reporter != null) {
                    reporter.onInstallCancel();
                }
                getCancelAction().call(context);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getShowAction().call(context);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Dismiss dialog if one exist
        if (dismissPrevious) {
            Dialog d = currentDialog.get();
            if (d != null && d.isShowing()) {
                try {
                    d.dismiss();
                } catch (Exception ignore) {
                }
            }
        }

        // Track dialog
        if (trackCurrent) {
            currentDialog = new WeakReference<>(dialog);
        }

        // A failure while showing is swallowed; the dialog is returned either way, possibly not on
        // screen.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }

        return dialog;
    }

    @Override
    public final long getShowId() {
        return showId;
    }

    protected final INoxAction<Context> getUpdateAction() {
        return updateAction;
    }

    protected final INoxAction<Context> getCancelAction() {
        return cancelAction;
    }

    protected final INoxAction<Context> getShowAction() {
        return showAction;
    }

    protected abstract Dialog createDialog(Activity activity, NoxInfo info);
}
