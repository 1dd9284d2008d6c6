package org.uma.graphics.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PressAnimationViewStateChangerTest {

    /** A view that hands its state changes and drawing to the changer, as the kit's views do. */
    public static class PressView extends View implements IAnimationView {
        final IAnimationViewStateChanger changer = new PressAnimationViewStateChanger();
        private float pressAttention = 1;
        int drawnSaveCount;

        public PressView(Context context) {
            super(context);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            changer.onDrawableStateChange(this);
        }

        @Override
        public void draw(Canvas canvas) {
            drawnSaveCount = changer.onPreViewDraw(this, canvas);
            super.draw(canvas);
            if (drawnSaveCount >= 0) {
                canvas.restoreToCount(drawnSaveCount);
            }
        }

        @Override
        public float getPressAttention() {
            return pressAttention;
        }

        @Override
        public void setPressAttention(float attention) {
            pressAttention = attention;
            invalidate();
        }

        @Override
        public float getPressPivotX() {
            return getWidth() / 2f;
        }

        @Override
        public float getPressPivotY() {
            return getHeight() / 2f;
        }
    }

    @Test
    public void pressShrinksAndReleaseBouncesBack() {
        PressView view = new PressView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 20, 20);

        view.setPressed(true);
        assertEquals(0.9f, view.getPressAttention(), 0f);
        view.draw(new Canvas());
        assertEquals(1, view.drawnSaveCount);

        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        float midway = view.getPressAttention();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, view.getPressAttention(), 0f);
        view.draw(new Canvas());
        assertEquals(-1, view.drawnSaveCount);
        assertTrue(midway > 0.9f);
    }
}
