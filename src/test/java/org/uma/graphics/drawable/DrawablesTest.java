package org.uma.graphics.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest {

    private static Bitmap render(Drawable drawable, int size) {
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(target));
        return target;
    }

    @Test
    public void roundedBitmapCoversBoundsWithRoundCorners() {
        Bitmap source = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(source);
        drawable.setCornerRadius(10);
        drawable.setBounds(0, 0, 40, 40);

        Bitmap out = render(drawable, 40);
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(Color.RED, out.getPixel(20, 1));
        assertEquals(0, out.getPixel(0, 0));

        drawable.release();
        assertEquals(0, render(drawable, 40).getPixel(20, 20));
    }

    @Test
    public void colorStateListTintsByState() {
        ColorStateListDrawable drawable = new ColorStateListDrawable(
                new ColorDrawable(Color.WHITE), Color.GREEN, Color.BLUE, Color.RED);
        drawable.setBounds(0, 0, 4, 4);

        drawable.setState(new int[]{android.R.attr.state_selected});
        assertEquals(Color.RED, render(drawable, 4).getPixel(1, 1));
        // Pressed wins over selected.
        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected});
        assertEquals(Color.BLUE, render(drawable, 4).getPixel(1, 1));
        drawable.setState(new int[0]);
        assertEquals(Color.GREEN, render(drawable, 4).getPixel(1, 1));
    }

    @Test
    public void defaultBackgroundFillsRoundedAndCentresIcon() {
        DefaultBackgroundDrawable drawable = new DefaultBackgroundDrawable(new ColorDrawable(Color.RED), Color.BLUE);
        drawable.setCornerRadius(10);
        drawable.setIconSize(10, 10);
        drawable.setBounds(0, 0, 40, 40);

        Bitmap out = render(drawable, 40);
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(Color.BLUE, out.getPixel(5, 20));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }
}
