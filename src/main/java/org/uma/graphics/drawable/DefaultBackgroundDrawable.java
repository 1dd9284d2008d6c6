package org.uma.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Default simple drawable contain color background with an optional centered icon (optional icon size).
 */
public class DefaultBackgroundDrawable extends AbsRoundedDrawable {

	private final Drawable icon;

    /**
     * Stays null until a positive radius is set; draw only uses it when the radius is positive.
     */
    private Paint paint;

	@ColorInt
	private int backgroundColor;

	private int iconWidth;
	private int iconHeight;


	/**
	 * Create a single color drawable
	 * @param color drawable color
	 */
	public DefaultBackgroundDrawable(@ColorInt int color) {
		this(null, color);
	}

	/**
	 * Create a simple color drawable with additional icon. Icon size can be changed with {@link #setIconSize(int, int)}
	 * @param icon icon
	 * @param backgroundColor background color
	 */
	public DefaultBackgroundDrawable(Drawable icon, @ColorInt int backgroundColor) {

		this.icon = icon;
		setBackgroundColor(backgroundColor);
	}

	public void setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundColor = backgroundColor;
        // Paint may not exist yet; it picks up backgroundColor when created.
        if (paint != null) paint.setColor(backgroundColor);
		invalidateSelf();
	}

	/**
	 * Set icon size. Icon is centered only if its size is less than drawable size.
	 * @param width desired icon width
	 * @param height desired icon height
	 */
	public void setIconSize(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		if (icon != null) {
			int width;
			int height;

			// A width or height of zero or less falls back to the intrinsic size.
			if (this.iconWidth > 0) width = this.iconWidth;
			else width = icon.getIntrinsicWidth();

			if (this.iconHeight > 0) height = this.iconHeight;
			else height = icon.getIntrinsicHeight();

			int boundWidth = bounds.width();
			int boundHeight = bounds.height();

			// The icon is centred only when strictly smaller than the bounds on both sides;
			// otherwise it keeps its earlier bounds. Odd gaps widen it by one pixel: width 101 and
			// icon 24 give dx 38 and icon width 25.
			if (width < boundWidth && height < boundHeight) {
				int dx = (boundWidth - width) / 2;
				int dy = (boundHeight - height) / 2;
				icon.setBounds(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy);
			}
		}
	}

	@Override
    public void draw(@NonNull Canvas canvas) {
        if (mCornerRadius > 0) {
            canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
        } else {
            // Fills the whole clip, ignoring bounds and margin.
            canvas.drawColor(backgroundColor);
        }

		if (icon != null) icon.draw(canvas);
    }

	/**
	 * Alpha and colour filter are ignored, so the background colour never changes here.
	 */
	@Override
	public void setAlpha(int alpha) {
		// always untouched background
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// always untouched background
	}

	@Override
	public int getOpacity() {
		if (mCornerRadius > 0 || (backgroundColor >>> 24) != 0xFF) return PixelFormat.TRANSLUCENT;
		return PixelFormat.OPAQUE;
	}

    @Override
    public DefaultBackgroundDrawable setCornerRadius(int cornerRadius, int type) {
        super.setCornerRadius(cornerRadius, type);
        
        // Both setCornerRadius overloads reach this method; the paint is created once and reused.
        if (this.paint == null && cornerRadius > 0) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(backgroundColor);
        }

        return this;
    }
}
