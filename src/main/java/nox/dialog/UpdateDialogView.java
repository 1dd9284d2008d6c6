/*
 * A Dialog with a custom layout holding an image, a title, content text and two buttons. The
 * constructor inflates the layout and hides the image, the title and both buttons, so each of
 * these appears only once its setter is called. The content text is always visible. Setters return
 * the view so calls can be chained, as CustomLayoutDialog does.
 */
package nox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralor.R;

class UpdateDialogView extends Dialog {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;
    private int accentColor;

    UpdateDialogView(Context context) {
        super(context);

        // requestFeature must come before setContentView, so the window is configured before the
        // layout is set.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(R.drawable.nox_dialog_bg);
            window.setDimAmount(0.6f);
        }

        // Read once here; setPositiveButton applies this colour only when useAccent is true.
        accentColor = ContextCompat.getColor(context, R.color.app_update_accent_color);

        setCanceledOnTouchOutside(true);
        setContentView(R.layout.nox_dialog);

        imageView = (ImageView) findViewById(R.id.nox_dialog_img);
        imageView.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.nox_dialog_title);
        titleView.setVisibility(View.GONE);

        contentView = (TextView) findViewById(R.id.nox_dialog_content);

        negativeButton = (Button) findViewById(R.id.nox_dialog_neg_button);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button) findViewById(R.id.nox_dialog_pos_button);
        positiveButton.setVisibility(View.GONE);

        // Makes the dialog an ordinary application window rather than a system-level one.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public UpdateDialogView setImage(Drawable img) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(img);
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Also makes the title visible, since the constructor hid it.
     */
    public UpdateDialogView setTitleText(@NonNull CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public UpdateDialogView setContentText(@NonNull CharSequence content) {
        contentView.setText(content);
        return this;
    }

    UpdateDialogView setPositiveButton(@NonNull CharSequence text, boolean useAccent, final DialogInterface.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);

        if (useAccent) {
            positiveButton.setTextColor(accentColor);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // BUTTON_POSITIVE, matching what an AlertDialog would pass.
                    listener.onClick(UpdateDialogView.this, DialogInterface.BUTTON_POSITIVE);
                }
                // Uses dismiss rather than cancel, so a positive click does not also fire the
                // cancel listener that BaseUpdateDialog attaches.
                UpdateDialogView.this.dismiss();
            }
        });

        return this;
    }
}
