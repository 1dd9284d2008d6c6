package org.uma.graphics.iconic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.uma.GlobalContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconicDrawableTest {

    @Test
    public void drawsIconFromAssetFontInItsColour() {
        GlobalContext.init(RuntimeEnvironment.getApplication());
        IconicDrawable drawable = new IconicDrawable("\u2588", Color.BLUE);
        drawable.setBounds(0, 0, 40, 40);

        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(20, 20));

        drawable.setColor(Color.RED);
        drawable.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }
}
