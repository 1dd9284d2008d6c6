package org.uma.graphics.iconic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

/**
 * Simple drawable represent a single iconic character.
 */
public class IconicDrawable extends Drawable {

	private CharSequence icon;
	private TextPaint paint;
	private ColorFilter colorFilter;

	private int alpha = 255;
	private int color;
	private int padding;
	/**
	 * Any value of zero or less means the size is taken from the bounds.
	 */
	private int iconSize = Integer.MIN_VALUE;
	private int shadowColor = 0;
	private int textSize;

	private float shadowRadius;
	private float shadowDx;
	private float shadowDy;

	public IconicDrawable(@NonNull CharSequence icon) {
		this.icon = icon;
		setColor(Color.WHITE);
	}

	public IconicDrawable(@NonNull CharSequence icon, int color) {
		this.icon = icon;
		this.color = color;
	}

	/**
	 * Update icon
	 * @param character the desired icon
	 */
	public void setIcon(@NonNull CharSequence character) {
		icon = character;
		invalidateSelf();
	}

	/**
	 * Set icon padding. Default padding is 0
	 * @param padding the icon padding, will invalidate if bounds are not empty.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
		updatePaint(getBounds());
	}

	public void setColor(int color) {
		this.color = color;
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updatePaint(bounds);
	}

	/**
	 * Update iconic paint
	 * @param rect the iconic dimension
	 */
	private void updatePaint(Rect rect) {
		int width = rect.width();

		// Empty bounds leave the paint unchanged, so setPadding before layout only stores the
		// value.
		if (width < 1) return;

		int size;

		// depend on iconSize
		if (iconSize > 0) {
			size = iconSize;
		} else {
			// current will centerInside it's width
			size = Math.max(1, Math.min(width, rect.height()) - padding);
		}

		// A new paint is made only when the size changes. Shadow is reapplied here, and colour,
		// filter and alpha in draw. A null paint is kept until the size changes.
		if (textSize != size) {
			paint = IconicUtils.getInstance().createIconicPaint(size);
			applyShadow();
			textSize = size;
		}

		invalidateSelf();
	}

	/**
	 * Set icon size. <br/>
	 * If this params isn't set. iconSize = min(width, height) - padding
	 * @param iconSize the desired icon size
	 */
	public void setIconSize(int iconSize) {
		// Takes effect only at the next bounds change or setPadding.
		this.iconSize = iconSize;
	}

	private void applyShadow() {
		// Applied only with a non-zero colour and a positive radius; otherwise cleared.
		if (shadowColor != 0 && shadowRadius > 0 && paint != null) {
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		} else if (paint != null) {
			paint.clearShadowLayer();
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		if (paint == null) return;

		// bounds
		Rect bounds = getBounds();

		paint.setColor(color);

		// Reapplied because updatePaint may have replaced the paint.
		if (paint.getColorFilter() != colorFilter) paint.setColorFilter(colorFilter);
		if (paint.getAlpha() != alpha) paint.setAlpha(alpha);

		// The paint centres text, so x is the centre. The baseline sits padding/2 above the
		// bottom, for example 4 px for padding 8.
		canvas.drawText(icon, 0, icon.length(), bounds.centerX(), bounds.bottom - padding / 2, paint);
	}

	@Override
	public int getAlpha() {
		// Before a paint exists this reports 0xFF, not the stored alpha.
		return paint == null ? 0xFF : paint.getAlpha();
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		if (paint != null) {
			paint.setAlpha(alpha);
		}

		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		colorFilter = cf;
		if (paint != null) paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public void clearColorFilter() {
		colorFilter = null;
		if (paint != null) paint.setColorFilter(null);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setShadowLayer(float radius, float dx, float dy, int color) {
		shadowColor = color;
		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;

		applyShadow();
		invalidateSelf();
	}
}
