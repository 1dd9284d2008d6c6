package org.uma.graphics.iconic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextPaint;

import org.uma.GlobalContext;

/**
 * Creates text paints using the iconic font from the application assets
 */
public class IconicUtils {

	private static volatile IconicUtils instance;

	/** Iconic font typeface */
	private Typeface typeface;

	public static IconicUtils getInstance() {
		// Created lazily on first use.
		if (instance == null) {
			synchronized (IconicUtils.class) {
				if (instance == null) {
					instance = new IconicUtils();
				}
			}
		}

		return instance;
	}

	/**
	 * Create a iconic paint with the given text size in pixels.
	 * @param pixel the pixel size of text
	 * @return return null if size is not positive or error while init.
	 */
	@Nullable
	public synchronized TextPaint createIconicPaint(@IntRange(from=1) int pixel) {
		// A size of zero or less returns null without touching the font.
		return pixel <= 0 ? null : createTextPaint(pixel);
	}

	/**
	 * Create text paint
	 * @param size paint text size
	 * @return return null if cannot init paint or font-file
	 */
	@Nullable
	private synchronized TextPaint createTextPaint(int size) {
		if (typeface == null) {
			try {
				// Loaded once and cached. On failure null is returned, and since typeface stays
				// null the next call retries.
				typeface = Typeface.createFromAsset(GlobalContext.getContext().getAssets(), "iconic.ttf");
			} catch (Exception ignored) {
				return null;
			}
		}

		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// A placeholder colour; IconicDrawable sets its own colour on every draw.
		paint.setColor(Color.parseColor("#FF0000"));
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.FILL);
		// Centre alignment means callers pass the horizontal centre as x.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setUnderlineText(false);
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		return paint;
	}
}
