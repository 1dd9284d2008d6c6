package org.uma.graphics.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.uma.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UMaCommonDialogTest {

    @Test
    public void showsTitleContentAndButtonsAndCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final boolean[] dismissed = {false};
        UMaCommonDialog dialog = new UMaCommonDialog.Builder(activity)
                .setTitle("Update")
                .setContent("A new version")
                .setNegativeButton("Later", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("negative");
                    }
                })
                .setPositiveButton("Install", UMaDialogs.BUTTON_STYLE_STRONG_INTRODUCE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("positive");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissed[0] = true;
                    }
                })
                .build();
        dialog.show();

        assertEquals("Update", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("A new version", ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_view_top_container).getVisibility());
        Button negative = (Button) dialog.findViewById(R.id.common_dialog_negative_button);
        Button strong = (Button) dialog.findViewById(R.id.common_dialog_strong_introduce_button);
        assertEquals("Later", negative.getText().toString());
        assertEquals("Install", strong.getText().toString());
        // The strong style takes the separate button and hides the regular positive one.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_positive_button).getVisibility());
        // The default theme tells the styles apart by text colour.
        assertNotEquals(negative.getCurrentTextColor(), strong.getCurrentTextColor());

        strong.performClick();
        negative.performClick();
        assertEquals("[positive, negative]", clicks.toString());
        // Buttons leave dismissing to their listeners; the close icon dismisses.
        assertTrue(dialog.isShowing());
        View close = dialog.findViewById(R.id.common_dialog_close_button);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void imageMovesCloseIconToHeaderAndNoTextHidesButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UMaCommonDialog dialog = new UMaCommonDialog.Builder(activity)
                .setImage(R.drawable.cancel)
                .setTitle("Title")
                .setContent("Content")
                .setDialogGravity(UMaCommonDialog.GRAVITY_BOTTOM)
                .build();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_view_top_container).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_close_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_negative_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_positive_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_strong_introduce_button).getVisibility());

        dialog.findViewById(R.id.common_dialog_top_close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
