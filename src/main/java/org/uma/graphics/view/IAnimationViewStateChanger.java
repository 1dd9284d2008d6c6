package org.uma.graphics.view;

import android.graphics.Canvas;

/**
 * Animates an {@link IAnimationView} as its drawable state changes. The view calls the draw hooks
 * around its own drawing.
 */
public interface IAnimationViewStateChanger {

	/**
	 * @return a canvas save count to restore after drawing, or -1 when nothing was saved
	 */
	int onPreViewDraw(IAnimationView view, Canvas canvas);

	int onAfterViewDraw(IAnimationView view, Canvas canvas);

	void cancelCurrentStateAnimation(IAnimationView view);

	void onDrawableStateChange(IAnimationView view);
}
