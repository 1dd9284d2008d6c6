/*
 * Holds shared constants and helpers for the dialogs: int codes for button styles and stacking
 * modes, resource lookups that pick an API by SDK level, a dp-to-pixel converter, and a
 * process-wide default button theme. UMaCommonDialog reads the constants, calls resolveButtonTheme
 * to choose a theme and then has that theme's apply method style each visible button for a style
 * code.
 */
package org.uma.graphics.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.uma.R;

public class UMaDialogs {

    /**
     * Source retention lets lint check arguments without keeping the annotation at runtime.
     */
    @IntDef({BUTTON_STYLE_NORMAL, BUTTON_STYLE_WEAK_INTRODUCE, BUTTON_STYLE_STRONG_INTRODUCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStyle {
    }

    public static final int BUTTON_STYLE_NORMAL = 0;
    public static final int BUTTON_STYLE_WEAK_INTRODUCE = 1;
    public static final int BUTTON_STYLE_STRONG_INTRODUCE = 2;

    @IntDef({BUTTON_STACK_VERTICAL, BUTTON_STACK_HORIZONTAL, BUTTON_STACK_EVEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStack {
    }

    public static final int BUTTON_STACK_VERTICAL = 0;
    public static final int BUTTON_STACK_HORIZONTAL = 1;
    public static final int BUTTON_STACK_EVEN = 2;

    /**
     * Static, so once set it applies to every dialog built afterwards that has no theme of its
     * own; null until setDefaultDialogButtonTheme is called.
     */
    private static DialogButtonTheme defaultButtonTheme;

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(res);
        } else {
            //noinspection deprecation
            return context.getResources().getDrawable(res);
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    public static int dp2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the theme-less lookup on every SDK level.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int colorRes) {
        //noinspection deprecation
        return context.getResources().getColor(colorRes);
    }

    public static void setDefaultDialogButtonTheme(@NonNull DialogButtonTheme buttonTheme) {
        defaultButtonTheme = buttonTheme;
    }

    /**
     * A null argument falls back to the global default, then to a new DefaultButtonTheme created
     * on each such call.
     */
    @NonNull
    static DialogButtonTheme resolveButtonTheme(@Nullable DialogButtonTheme theme) {
        if (theme == null) {
            if (defaultButtonTheme != null) {
                theme = defaultButtonTheme;
            } else {
                theme = new DefaultButtonTheme();
            }
        }

        return theme;
    }

    public interface DialogButtonTheme {

        void apply(@NonNull Button button, @ButtonStyle int style);
    }

    /**
     * Normal and weak styles share one background and differ only in text color; strong uses a
     * selector background with white text. Any other style leaves the button unchanged.
     */
    public static class DefaultButtonTheme implements DialogButtonTheme {

        @Override
        public void apply(@NonNull Button button, @ButtonStyle int style) {
            Context context = button.getContext();

            switch (style) {
                case BUTTON_STYLE_NORMAL:
                    button.setBackgroundResource(R.drawable.uma_common_dialog_button_bg);
                    button.setTextColor(getColor(context, R.color.uma_dialog_button_normal));
                    break;
                case BUTTON_STYLE_WEAK_INTRODUCE:
                    button.setBackgroundResource(R.drawable.uma_common_dialog_button_bg);
                    button.setTextColor(getColor(context, R.color.uma_dialog_button_weak_introduce));
                    break;
                case BUTTON_STYLE_STRONG_INTRODUCE:
                    button.setBackgroundResource(R.drawable.uma_selector_common_dialog_strong_introduce_button);
                    button.setTextColor(Color.WHITE);
                    break;
            }
        }
    }
}
