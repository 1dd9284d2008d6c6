package org.uma.graphics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void place(View view, int left, int top, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(left, top, left + size, top + size);
    }

    @Test
    public void snapshotCopiesTheViewAndRestoresIt() {
        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        view.setAlpha(0.5f);
        place(view, 0, 0, 20);

        Bitmap snapshot = ViewUtils.createViewSnapshot(view);
        assertEquals(20, snapshot.getWidth());
        assertEquals(Color.RED, snapshot.getPixel(10, 10));
        assertEquals(0.5f, view.getAlpha(), 0f);

        View unplaced = new View(context);
        unplaced.setAlpha(0.5f);
        assertNull(ViewUtils.createViewSnapshot(unplaced));
        assertEquals(0.5f, unplaced.getAlpha(), 0f);
    }

    @Test
    public void findsTopmostTouchedChildInNestedGroups() {
        FrameLayout root = new FrameLayout(context);
        Button left = new Button(context);
        FrameLayout group = new FrameLayout(context);
        TextView inner = new TextView(context);
        root.addView(left);
        root.addView(group);
        group.addView(inner);
        place(root, 0, 0, 200);
        place(left, 0, 0, 50);
        place(group, 100, 100, 100);
        place(inner, 10, 10, 20);

        assertSame(left, ViewUtils.findTouchingChildView(root, 20, 20, null));
        assertSame(inner, ViewUtils.findTouchingChildView(root, 115, 115, null));
        assertSame(group, ViewUtils.findTouchingChildView(root, 150, 150, null));
        assertSame(group, ViewUtils.findTouchingChildView(root, 115, 115, FrameLayout.class));
        assertSame(root, ViewUtils.findTouchingChildView(root, 80, 20, null));
    }
}
