package org.uma.graphics.drawable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.support.annotation.NonNull;
import android.widget.ImageView.ScaleType;

import org.uma.marker.IReleasable;
import org.uma.utils.UMaFlagUtils;

/**
 * A supported bitmap drawable. this drawable support anti alias & round corner (top, bottom or all round).
 * Fades in when a new shader is created while the drawable is visible
 */
@SuppressLint("LongLogTag")
public class RoundedBitmapDrawable extends AbsRoundedDrawable implements IReleasable {

	private Bitmap bitmap;
	private Paint paint;

	private ColorFilter colorFilter;

	private long animationStart;
	private String name;

	/** bitmap tileMode, ref {@link android.graphics.Shader.TileMode}, default is {@link Shader.TileMode#CLAMP} */
	private TileMode tileMode = TileMode.CLAMP;

	/** bitmap shader */
	private Shader shader;
	private Matrix matrix = new Matrix();
	private ScaleType scaleType = ScaleType.CENTER_CROP;

	/**
	 * Create a rounded bitmap drawable with default {@link TileMode#CLAMP}.
	 * @param bitmap the bitmap to draw
	 */
	public RoundedBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Passes 3, which is flags 1 and 2: a new shader and no fade.
		updateShader(3);
	}

	/**
	 * Create a rounded bitmap drawable with given bitmap & tileModes
	 * @param bitmap the drawable
	 * @param tileModes ref {@link TileMode}
	 */
	public RoundedBitmapDrawable(Bitmap bitmap, TileMode tileModes) {
		this.bitmap = bitmap;
		this.tileMode = tileModes;
		updateShader(3);
	}

	/**
	 * Get bitmap name
	 * @return bitmap name or null
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set bitmap name
	 * @param name name for this drawable
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void release() {
		// After release, draw shows nothing and intrinsic sizes report -1.
		bitmap = null;
		if (paint != null) paint.setShader(null);
		shader = null;
		invalidateSelf();
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		if (paint == null || shader == null) {
			animationStart = 0;
			return;
		}

		if (animationStart > 0) {
			// The fade lasts 280 ms. At 140 ms the value is 0.5, so alpha is 127. A negative
			// value, from a clock moved back, jumps straight to full.
			float elapsedTime = ((float) (System.currentTimeMillis() - animationStart)) / 280.0F;

			if (elapsedTime < 0 || elapsedTime > 1) {
				elapsedTime = 1;
			}

			// While fading, this overrides any alpha from setAlpha. Redraws are requested until
			// the fade ends.
			paint.setAlpha((int) (elapsedTime * 255));
			if (elapsedTime >= 1) {
				animationStart = 0;
			} else {
				invalidateSelf();
			}
		}

		// A radius of 0 takes the round-rect path, giving square corners.
		if (mCornerRadius < 0) {
			canvas.drawRect(mRoundedBounds, paint);
		} else {
			canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : -1;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap != null ? bitmap.getWidth() : -1;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Flag 0 keeps the shader and only recomputes its matrix.
		updateShader(0);
	}

	@Override
	public void setAlpha(int alpha) {
		if (paint != null) paint.setAlpha(alpha);
	}

	@Override
	public void clearColorFilter() {
		super.clearColorFilter();
		colorFilter = null;
		updateShader(3);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		colorFilter = cf;
		updateShader(3);
	}

	@Override
	public int getOpacity() {
		// Rounded corners and the fade leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Update bitmap shader. Always call when this drawable bounds changed
	 * @param flag bit 1 recreates the shader, bit 2 skips the fade-in animation, see {@link UMaFlagUtils}
	 */
	private void updateShader(int flag) {

		boolean allowReset = UMaFlagUtils.isFlagEnabled(flag, 1);
		boolean allowNoAnimation = UMaFlagUtils.isFlagEnabled(flag, 2);

		/*
			Create new paint
		 */
		if (paint == null) {
			paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			// The shader is detached so a bitmap-less paint draws nothing; it is reattached below.
			paint.setShader(null);
		}

		paint.setColorFilter(colorFilter);

		/*
			Create shader and matrix if a bitmap is available
		 */
		if (bitmap == null) {
			animationStart = 0;
		} else {

			if (shader == null || allowReset) {
				shader = new BitmapShader(bitmap, tileMode, tileMode);

				// apply animation only if drawable is visible
				animationStart = isVisible() && !allowNoAnimation ? System.currentTimeMillis() : 0;
			}

			if (paint.getShader() != shader) paint.setShader(shader);

			Rect bounds = getBounds();
			int bitWidth = bitmap.getWidth();
			int bitHeight = bitmap.getHeight();
			int left = bounds.left;
			int top = bounds.top;

			// For other tile modes the local matrix is not touched, so the bitmap tiles at its
			// natural size.
			if (tileMode == TileMode.CLAMP) {

				matrix.reset();

				float scale;
				float dx = left;
				float dy = top;
				float scaledWidth;
				float scaledHeight;

				// Cross-multiplied aspect test, without division. It picks the scale that covers
				// the bounds for every scale type. For example, a 200x100 bitmap in 100x100 bounds
				// gets scale 1, dx -50.
				if (bitWidth * bounds.height() > bounds.width() * bitHeight) {
					scale = (float) bounds.height() / (float) bitHeight;
				} else {
					scale = (float) bounds.width() / (float) bitWidth;
				}

				// skip scaling while bounds have not been laid out yet
				if (mRoundedBounds.width() > 0 && mRoundedBounds.height() > 0) {
					matrix.preScale(scale, scale);
					scaledWidth = scale * bitWidth;
					scaledHeight = scale * bitHeight;

					// FIT_START centres horizontally and aligns to the top. FIT_END aligns to the
					// bottom. Other types not listed stay at left/top.
					if (scaleType == ScaleType.FIT_START) {
						dx += (bounds.width() - scaledWidth) / 2;
					} else if (scaleType == ScaleType.FIT_END) {
						dx += (bounds.width() - scaledWidth) / 2;
						dy = bounds.height() - scaledHeight + top;
					} else if (scaleType == ScaleType.FIT_CENTER || scaleType == ScaleType.CENTER_CROP) {
						dx += (bounds.width() - scaledWidth) / 2;
						dy += (bounds.height() - scaledHeight) / 2;
					}

					matrix.postTranslate(dx, dy);
				}

				shader.setLocalMatrix(matrix);
			}

			invalidateSelf();
		}
	}

	/**
	 * Set bitmap scale type, see {@link ScaleType} for details
	 * @param scaleType scale type
	 */
	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		updateShader(0);
	}
}
