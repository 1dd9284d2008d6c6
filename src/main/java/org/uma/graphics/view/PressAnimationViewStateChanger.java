/*
 * Gives a pressed view a squeeze-and-bounce effect through its pressAttention value. When the view
 * is pressed, the value is set to 0.9 and an ObjectAnimator from 0.9 through 1.1 to 1 is prepared
 * but not started. When the view is released, that animator is started. onPreViewDraw scales the
 * canvas around the view's press pivot by the current value. The animator field is shared between
 * these steps and is cleared by the end listener.
 */
package org.uma.graphics.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

/**
 * 按视图压缩比例实现“加点力感觉”
 */
public class PressAnimationViewStateChanger implements IAnimationViewStateChanger {
    private static final TimeInterpolator interpolator = new DecelerateInterpolator();
    private final int duration;
    
	private ValueAnimator animator;
    /**
     * Held weakly so a finished or abandoned press does not keep the view alive; it is used only
     * to reset that view on the next press.
     */
    private WeakReference<IAnimationView> attentionView;
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Clearing the field once the animation ends means a later release does nothing until
            // a new press builds another animator.
            animator = null;
        }
    };
	
    public PressAnimationViewStateChanger(int duration) {
        this.duration = duration;
    }
    
    public PressAnimationViewStateChanger() {
        this(100);
    }

    @Override
    public int onPreViewDraw(IAnimationView iconView, Canvas canvas) {
        final float scale = iconView.getPressAttention();
        
        int saveCount = -1;
        // Zero, negative and exactly-1 scales leave the canvas untouched and return -1; otherwise
        // the canvas save count is returned.
        if (scale > 0 && Float.compare(scale, 1) != 0) {
            saveCount = canvas.save();
            canvas.scale(scale, scale, iconView.getPressPivotX(), iconView.getPressPivotY());
        }
        return saveCount;
    }
    
    @Override
    public int onAfterViewDraw(IAnimationView iconView, Canvas canvas) {
        // Nothing is saved or changed after drawing, so there is nothing to undo.
        return 0;
    }
    
    /**
     * Stops any animator and puts the previously pressed view back at scale 1 before a new press
     * or a cancel takes over.
     */
    private void resetPressAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        IAnimationView iconView = null;
        if (attentionView != null) {
            iconView = attentionView.get();
        }
        if (iconView != null) {
            iconView.setPressAttention(1);
        }
        animator = null;
    }
    
    @Override
    public void cancelCurrentStateAnimation(IAnimationView iconView) {
        resetPressAnimation();
        iconView.setPressAttention(1);
    }

    @Override
    public void onDrawableStateChange(IAnimationView iconView) {
        // On release the bounce runs only when the value is still off 1, an animator was prepared
        // and it is not already running. With the default duration the whole 0.9 to 1.1 to 1
        // bounce takes 100 ms.
        if (iconView.isPressed()) {
            resetPressAnimation();

            final float startAttentionScale = 0.9f;
            iconView.setPressAttention(startAttentionScale);
            attentionView = new WeakReference<IAnimationView>(iconView);
            
            // ObjectAnimator drives the "pressAttention" property by name, so the view needs a
            // matching setPressAttention setter.
            animator = ObjectAnimator.ofFloat(iconView, "pressAttention", 
                    startAttentionScale, 1.1f, 1f);
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addListener(animatorListener);
        } else if (iconView.getPressAttention() != 1   // 非按下状态
                && animator != null  
                && !animator.isRunning()) {
            // 松开后播放回弹动画
            animator.start(); 
        }
    }
}
