package org.uma.graphics.view;

/**
 * A view drawn scaled by its press attention, about its press pivot. The animator reaches
 * setPressAttention by the property name "pressAttention".
 */
public interface IAnimationView {

	boolean isPressed();

	float getPressAttention();

	void setPressAttention(float attention);

	float getPressPivotX();

	float getPressPivotY();
}
