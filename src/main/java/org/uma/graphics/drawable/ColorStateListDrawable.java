package org.uma.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Simple drawable class support background color with ColorStateList(color argb + status). <p>
 * The color is applied as a multiply color filter depending on pressed / selected state.
 */
public class ColorStateListDrawable extends StateListDrawable {

	private int normalColor;
	private int pressedColor;
	private int selectedColor;

	/**
	 * Initialize drawable with a normal color and a selected color. <p>
	 * The selected color is also used for the pressed state.
	 * @param drawable source drawable
	 * @param normalColor normal color
	 * @param selectedColor selected color, if touch down or selected will use this color.
	 */
	public ColorStateListDrawable(Drawable drawable, int normalColor, int selectedColor) {
		this(drawable, normalColor, selectedColor, selectedColor);
	}

	/**
	 * Full params constructor
	 * @param drawable default drawable (normal state)
	 * @param normalColor color on normal state
	 * @param pressedColor color on pressed state
	 * @param selectedColor color on selected state
	 */
	public ColorStateListDrawable(Drawable drawable, int normalColor, int pressedColor, int selectedColor) {
		
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
		this.selectedColor = selectedColor;
		
		// All three sets map to the same drawable, so only the colour filter varies by state.
		// StateListDrawable picks the first matching set, and the empty set matches any state, so
		// it must be added last.
		final int[] SELECTED = { android.R.attr.state_selected };
		final int[] PRESSED = { android.R.attr.state_pressed };
		final int[] NORMAL = {};
		
		addState(SELECTED, drawable);
		addState(PRESSED, drawable);
		addState(NORMAL, drawable);
	}

	public ColorStateListDrawable(Drawable drawable, ColorStateList color) {
		final int[] SELECTED = { android.R.attr.state_selected };
		final int[] PRESSED = { android.R.attr.state_pressed };
		final int[] NORMAL = {};

		updateColorStateList(color);
		addState(SELECTED, drawable);
		addState(PRESSED, drawable);
		addState(NORMAL, drawable);
	}

	public static ColorStateListDrawable createFromDrawable(Drawable selectedDrawable,
															ColorStateList buttonTintList) {
		// An existing instance is retinted in place and returned, so no new drawable is made.
		if (selectedDrawable instanceof ColorStateListDrawable) {
			ColorStateListDrawable drawable = (ColorStateListDrawable) selectedDrawable;
			drawable.updateColorStateList(buttonTintList);
			return drawable;
		} else {
			return new ColorStateListDrawable(selectedDrawable, buttonTintList);
		}
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean isPressed = false;
		boolean isSelected = false;

		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				isPressed = true;
			} else if (state == android.R.attr.state_selected) {
				isSelected = true;
			}
		}

		// Pressed wins over selected when both are present.
		if (isPressed) {
			super.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY);
		} else if (isSelected) {
			super.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
		} else {
			super.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
		}

		// The filter is set on every state change, whatever the result of super.
		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		// Reporting stateful on every call ensures onStateChange is called.
		return true;
	}

	public void updateColorStateList(ColorStateList colorStateList) {
		// Lookups use single-state sets. A list entry that needs two states, such as pressed plus
		// enabled, will not match here and falls back to white.
		final int[] SELECTED = { android.R.attr.state_selected };
		final int[] PRESSED = { android.R.attr.state_pressed };
		final int[] NORMAL = {};

		// Opaque white is the fallback, and a multiply by white leaves the drawable unchanged.
		normalColor = colorStateList.getColorForState(NORMAL, 0xFFFFFFFF);
		pressedColor = colorStateList.getColorForState(PRESSED, 0xFFFFFFFF);
		selectedColor = colorStateList.getColorForState(SELECTED, 0xFFFFFFFF);
	}
}
