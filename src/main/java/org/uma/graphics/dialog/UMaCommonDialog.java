/*
 * Shows a modal dialog built through a fluent Builder: callers set title, content, an optional top
 * image, up to two styled buttons, the button layout, the position and cancel behaviour, then call
 * build() or show(). The private constructor takes the finished Builder, prepares the window,
 * inflates one fixed layout and shows or hides each of its views depending on which Builder fields
 * were set. Buttons are styled by a DialogButtonTheme chosen through
 * UMaDialogs.resolveButtonTheme. The Builder is kept after construction because show() reads its
 * gravity again to stretch bottom dialogs across the screen once the window is up.
 */
package org.uma.graphics.dialog;

import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STACK_EVEN;
import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STACK_HORIZONTAL;
import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STACK_VERTICAL;
import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STYLE_NORMAL;
import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STYLE_STRONG_INTRODUCE;
import static org.uma.graphics.dialog.UMaDialogs.BUTTON_STYLE_WEAK_INTRODUCE;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.uma.R;
import org.uma.graphics.dialog.UMaDialogs.ButtonStack;
import org.uma.graphics.dialog.UMaDialogs.ButtonStyle;
import org.uma.graphics.dialog.UMaDialogs.DialogButtonTheme;

public class UMaCommonDialog extends Dialog {

    /**
     * Allowed values for the dialog's position, letting lint check arguments to setDialogGravity.
     */
    @IntDef({GRAVITY_CENTER, GRAVITY_BOTTOM})
    public @interface DialogGravity {
    }

    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_BOTTOM = 1;

    /**
     * Separate layout button that replaces positiveButton when the positive style is
     * BUTTON_STYLE_STRONG_INTRODUCE; createPositiveButton makes at most one of the two visible.
     */
    private Button strongIntroduceButton;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * Kept so that show() can read dialogGravity after the constructor has finished.
     */
    private final Builder builder;

    /**
     * Only collects options; nothing is applied until build() runs the constructor, so setter
     * order does not matter and calling a setter again overwrites the earlier value.
     */
    public static class Builder {

        private final Context context;

        private CharSequence title;
        private CharSequence content;

        /**
         * -1 marks "no resource image"; the constructor treats the dialog as imageless only when
         * this is -1 and image is null.
         */
        @DrawableRes
        private int imageResId = -1;

        /**
         * When both this and imageResId are set, this Drawable is shown and the resource id is
         * ignored.
         */
        private Drawable image;

        /**
         * A null text hides the negative button, so a dialog built without setNegativeButton has
         * at most one button.
         */
        private CharSequence negativeButtonText;
        /**
         * Left unset this is 0, which equals BUTTON_STYLE_NORMAL.
         */
        private int negativeButtonStyle;
        private View.OnClickListener negativeButtonListener;
        private CharSequence positiveButtonText;
        private int positiveButtonStyle;
        private View.OnClickListener positiveButtonListener;



        private boolean cancelable = true;
        private DialogButtonTheme dialogButtonTheme;
        private boolean cancelOnTouchOutside = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        @DialogGravity
        private int dialogGravity = GRAVITY_CENTER;

        private int buttonStack = BUTTON_STACK_HORIZONTAL;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDialogButtonTheme(DialogButtonTheme dialogButtonTheme) {
            this.dialogButtonTheme = dialogButtonTheme;
            return this;
        }

        public Builder setDialogGravity(@DialogGravity int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved at once with getText, so styled spans in the string are kept.
         */
        public Builder setTitle(@StringRes int res) {
            this.title = context.getResources().getText(res);
            return this;
        }

        public Builder setContent(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(@StringRes int res) {
            this.content = context.getResources().getText(res);
            return this;
        }

        public Builder setNegativeButton(@NonNull CharSequence name, @ButtonStyle int negativeButtonStyle, View.OnClickListener listener) {
            this.negativeButtonText = name;
            this.negativeButtonStyle = negativeButtonStyle;
            this.negativeButtonListener = listener;
            return this;
        }

        /**
         * Resolves the string through the Builder's context and delegates, so all negative-button
         * overloads end in the CharSequence version.
         */
        public Builder setNegativeButton(@StringRes int nameRes, @ButtonStyle int negativeButtonStyle, View.OnClickListener listener) {
            return setNegativeButton(context.getResources().getText(nameRes), negativeButtonStyle, listener);
        }

        public Builder setNegativeButton(@StringRes int res, View.OnClickListener listener) {
            return setNegativeButton(res, BUTTON_STYLE_NORMAL, listener);
        }

        public Builder setNegativeButton(@NonNull CharSequence name, View.OnClickListener listener) {
            return setNegativeButton(name, BUTTON_STYLE_NORMAL, listener);
        }

        public Builder setPositiveButton(@NonNull CharSequence name, @ButtonStyle int positiveButtonStyle, View.OnClickListener listener) {
            this.positiveButtonStyle = positiveButtonStyle;
            this.positiveButtonText = name;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int res, @ButtonStyle int positiveButtonStyle, View.OnClickListener listener) {
            return setPositiveButton(context.getResources().getText(res), positiveButtonStyle, listener);
        }

        public Builder setPositiveButton(@NonNull CharSequence name, View.OnClickListener listener) {
            return setPositiveButton(name, BUTTON_STYLE_NORMAL, listener);
        }

        public Builder setPositiveButton(@StringRes int res, View.OnClickListener listener) {
            return setPositiveButton(res, BUTTON_STYLE_NORMAL, listener);
        }

        public Builder setButtonStack(@ButtonStack int buttonStack) {
            this.buttonStack = buttonStack;
            return this;
        }

        public Builder setImage(@DrawableRes int imageRes) {
            this.imageResId = imageRes;
            return this;
        }

        /**
         * Passing null clears an earlier Drawable or Bitmap image; a resource id set with
         * setImage(int) is then used instead.
         */
        public Builder setImage(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setImage(@NonNull Bitmap image) {
            // Wrapping with the context's Resources lets the BitmapDrawable take the display
            // density into account when sizing the bitmap.
            this.image = new BitmapDrawable(context.getResources(), image);
            return this;
        }

        public UMaCommonDialog build() {
            return new UMaCommonDialog(this);
        }

        /**
         * Builds a new dialog on every call, so calling it twice shows two separate dialogs.
         */
        public void show() {
            build().show();
        }
    }

    private UMaCommonDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;

        Window window = getWindow();
        if (window != null) {
            // requestFeature must run before setContentView, which is why the window is set up
            // before the layout is inflated.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Centered dialogs get a rounded background and 0.6 dim; bottom dialogs get their own
            // background and animation, with their dim set later in show(). Any other gravity
            // value keeps the window defaults.
            if (builder.dialogGravity == GRAVITY_CENTER) {
                window.setBackgroundDrawableResource(R.drawable.uma_common_dialog_bg);
                window.setDimAmount(0.6f);
            } else if (builder.dialogGravity == GRAVITY_BOTTOM) {
                window.setBackgroundDrawableResource(R.drawable.uma_common_dialog_bottom_bg);
                window.setWindowAnimations(R.style.UMA_CommonDialog);
            }
        }
        setContentView(R.layout.uma_common_dialog);

        RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.common_dialog_view_top_container);
        ImageView topImage = (ImageView) findViewById(R.id.common_dialog_top_image);
        ImageView topCloseButton = (ImageView) findViewById(R.id.common_dialog_top_close_button);
        TextView titleView = (TextView) findViewById(R.id.common_dialog_title);
        ImageView closeButton = (ImageView) findViewById(R.id.common_dialog_close_button);
        TextView contentView = (TextView) findViewById(R.id.common_dialog_content);
        negativeButton = (Button) findViewById(R.id.common_dialog_negative_button);
        positiveButton = (Button) findViewById(R.id.common_dialog_positive_button);
        strongIntroduceButton = (Button) findViewById(R.id.common_dialog_strong_introduce_button);
        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.common_dialog_button_container);

        // Both close icons call dismiss rather than cancel, so they reach the OnDismissListener
        // but not the OnCancelListener.
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        topCloseButton.setOnClickListener(closeClickListener);
        closeButton.setOnClickListener(closeClickListener);

        // Lets long content scroll inside the TextView instead of growing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Drawable cancelDrawable = UMaDialogs.getDrawable(getContext(), R.drawable.cancel);
        if (cancelDrawable != null) {
            // The mutated copy is tinted on its own, so the tint does not change the shared cancel
            // drawable elsewhere; below Lollipop setTint is unavailable and the icon stays
            // untinted.
            Drawable cancelDrawableCopy = cancelDrawable.mutate().getConstantState().newDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelDrawableCopy.setTint(UMaDialogs.getColor(getContext(), R.color.uma_dialog_title));
            }
            closeButton.setImageDrawable(cancelDrawableCopy);
        }

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        setOnCancelListener(builder.onCancelListener);
        setOnDismissListener(builder.onDismissListener);

        // With an image, the close icon sits in the top container; without one, the icon next to
        // the title is used.
        if (builder.image == null && builder.imageResId == -1) {
            topContainer.setVisibility(View.GONE);
            topCloseButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.VISIBLE);
            topCloseButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);

            if (builder.image != null) {
                topImage.setImageDrawable(builder.image);
            } else {
                topImage.setImageResource(builder.imageResId);
            }
        }

        if (builder.title == null) {
            titleView.setVisibility(View.GONE);
            // Without a title the side close icon is hidden too, so a dialog with neither image
            // nor title has no close icon at all.
            closeButton.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }

        // Content is set even when null; the content view is never hidden.
        contentView.setText(builder.content);


        // Theme priority is the Builder's theme, then the global default, then a new
        // DefaultButtonTheme.
        DialogButtonTheme buttonTheme = UMaDialogs.resolveButtonTheme(builder.dialogButtonTheme);
        Button positive = createPositiveButton(builder, buttonTheme);
        Button negative = createNegativeButton(builder, buttonTheme);

        // Horizontal only sets orientation; vertical also adds 8dp bottom padding; even centers
        // the row and gives each visible button weight 1 so they share its width. Any other value
        // keeps the layout's own settings.
        if (builder.buttonStack == BUTTON_STACK_HORIZONTAL) {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else if (builder.buttonStack == BUTTON_STACK_VERTICAL) {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            buttonContainer.setPadding(
                    buttonContainer.getPaddingLeft(),
                    buttonContainer.getPaddingTop(),
                    buttonContainer.getPaddingRight(),
                    UMaDialogs.dp2px(getContext(), 8f));
        } else if (builder.buttonStack == BUTTON_STACK_EVEN) {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            buttonContainer.setGravity(Gravity.CENTER);
            if (negative != null) {
                setButtonWeight(negative, 1);
            }
            if (positive != null) {
                setButtonWeight(positive, 1);
            }
        }
    }

    @Override
    public void show() {
        // super.show() must come first so that the attributes below are applied to the window that
        // was just shown; the 0.7 dim here applies only to bottom dialogs.
        super.show();

        Window window = getWindow();
        if (window != null && builder.dialogGravity == GRAVITY_BOTTOM) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            lp.horizontalMargin = 0;
            lp.horizontalWeight = 0;
            lp.dimAmount = 0.7f;
            window.setAttributes(lp);
        }

    }

    /**
     * The cast requires the button's parent to be a LinearLayout; setLayoutParams is called again
     * so the changed weight is picked up in layout.
     */
    private void setButtonWeight(@NonNull Button button, @IntRange(from = 1) int weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.weight = weight;
        button.setLayoutParams(lp);
    }

    /**
     * Returns the negative button when it has text, otherwise hides it and returns null, so the
     * constructor only weights buttons that are visible.
     */
    @Nullable
    private Button createNegativeButton(final Builder builder, @NonNull final DialogButtonTheme buttonTheme) {
        Button targetButton = null;
        if (builder.negativeButtonText == null) {
            negativeButton.setVisibility(View.GONE);
        }  else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeButtonText);
            negativeButton.setOnClickListener(builder.negativeButtonListener);
            targetButton = negativeButton;
            buttonTheme.apply(negativeButton, builder.negativeButtonStyle);
        }

        return targetButton;
    }

    /**
     * Chooses between two layout buttons: normal and weak styles share positiveButton and differ
     * only in theme, while the strong style uses strongIntroduceButton. With no text both are
     * hidden and null is returned.
     */
    @Nullable
    private Button createPositiveButton(final Builder builder, @NonNull final DialogButtonTheme buttonTheme) {
        Button targetButton = null;

        if (builder.positiveButtonText == null) {
            strongIntroduceButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            return null;
        }

        // A style value outside the three constants matches no case, so neither view's visibility
        // is changed and null is returned.
        switch (builder.positiveButtonStyle) {
            case BUTTON_STYLE_NORMAL:
            case BUTTON_STYLE_WEAK_INTRODUCE:
                strongIntroduceButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(builder.positiveButtonText);
                positiveButton.setOnClickListener(builder.positiveButtonListener);
                targetButton = positiveButton;
                buttonTheme.apply(positiveButton, builder.positiveButtonStyle);
                break;
            case BUTTON_STYLE_STRONG_INTRODUCE:
                strongIntroduceButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                strongIntroduceButton.setText(builder.positiveButtonText);
                strongIntroduceButton.setOnClickListener(builder.positiveButtonListener);
                targetButton = strongIntroduceButton;
                buttonTheme.apply(strongIntroduceButton, builder.positiveButtonStyle);
                break;
        }

        return targetButton;
    }
}
