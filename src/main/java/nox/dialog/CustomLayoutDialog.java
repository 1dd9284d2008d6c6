/*
 * Builds the custom-layout update dialog: an UpdateDialogView filled with the info's title, text
 * and button label. It shows the configured default image first and, when an image loader is
 * configured, replaces it with the remotely loaded image. Each load outcome is logged as a
 * statistics event carrying the dialog's show id, the image URL and 1 for success or 0 for
 * failure. The returned view is not shown here; BaseUpdateDialog.show displays it.
 */
package nox.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.miralor.NoxImageLoader;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import nox.support.StatsBundles;

import org.welmero.statistics.NeptuneStatistics;

@SuppressLint("LongLogTag")
public class CustomLayoutDialog extends BaseUpdateDialog {
    public CustomLayoutDialog(boolean dismissPrevious, boolean trackCurrent) {
        super(dismissPrevious, trackCurrent);
    }

    @Override
    protected Dialog createDialog(final Activity activity, final NoxInfo info) {

        final Context context = activity.getApplicationContext();

        UpdateDialogView dialogView = new UpdateDialogView(activity)
                .setTitleText(info.title)
                .setContentText(info.text)
                .setPositiveButton(info.button, true, createClickListener(context));

        final ImageView img = dialogView.getImageView();

        // Set default Image
        Drawable defaultDrawable = UpdateManager.getInstance().getConfig().getDefaultDialogImage(context);
        if (defaultDrawable != null) {
            dialogView.setImage(defaultDrawable);
        }

        final NoxImageLoader loader = UpdateManager.getInstance().getConfig().getImageLoader();
        if (loader != null) {
            loader.load(activity, info.image_url, new NoxImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoadComplete(final Bitmap bitmap) {
                    // The loader may deliver its result off the main thread, so logging and the
                    // view update are posted to the Activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NeptuneStatistics.logEvent(
                                    67305333,
                                    StatsBundles.createImageLoadBundle(
                                            getShowId(),
                                            info.image_url, 1
                                    ),
                                    true);
                            img.setImageBitmap(bitmap);
                            img.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onImageFailed(String err) {
                    // Failure only logs the event with outcome 0; the image view is left as the
                    // default step set it.
                    NeptuneStatistics.logEvent(
                            67305333,
                            StatsBundles.createImageLoadBundle(
                                    getShowId(),
                                    info.image_url, 0
                            ),
                            true);
                }
            });
        }

        info.shouldShowForceDialog();

        return dialogView;
    }
}
