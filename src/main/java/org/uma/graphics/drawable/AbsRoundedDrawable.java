package org.uma.graphics.drawable;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstract drawable provide round corner & top/bottom round for inherited drawable.
 */
public abstract class AbsRoundedDrawable extends Drawable {

	@Retention(RetentionPolicy.SOURCE)
	public @interface RoundCornerTypes {}

	/** only top-left & top-right corner round */
	public static final int ROUND_CORNER_TYPE_TOP = -1;
	/** all corner round */
	public static final int ROUND_CORNER_TYPE_ALL = 0;
	/** bottom-left & bottom-right corner round */
	public static final int ROUND_CORNER_TYPE_BOTTOM = -2;

	/** corner round type */
	protected int roundCornerType = ROUND_CORNER_TYPE_ALL;

	/** round bounds */
    protected RectF mRoundedBounds = new RectF();

	/** bounds have been changed at least once */
    protected boolean mBoundChangedBefore;
	
	/** corner radius */
    protected int mCornerRadius;
	
    private int margin;

    /**
     * Set corner round with radius for all corners, see {@link #ROUND_CORNER_TYPE_ALL}
     * @param cornerRadius corner radius
     * @return this drawable
     */
    public AbsRoundedDrawable setCornerRadius(int cornerRadius) {
    	return setCornerRadius(cornerRadius, ROUND_CORNER_TYPE_ALL);
    }
    
    public AbsRoundedDrawable setCornerRadius(int cornerRadius, int type) {
        // A zero or negative radius is ignored, and the type stays unchanged too.
        if (cornerRadius > 0) {
            mCornerRadius = cornerRadius;
            roundCornerType = type;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBoundChangedBefore = true;
        
        // Radius, type and margin are read only here, so changing them later takes effect at the
        // next bounds change.
        switch (roundCornerType) {
            case ROUND_CORNER_TYPE_BOTTOM:
                // Bottom-only rounding: the rect is stretched up by the radius, so the top corners
                // sit above bounds.top and only the bottom corners show as round inside the
                // bounds. For example, top 0 and radius 10 give a rect top of -10.
                mRoundedBounds.set(bounds.left, bounds.top - mCornerRadius, bounds.right, bounds.bottom);
                break;
            case ROUND_CORNER_TYPE_TOP:
                mRoundedBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + mCornerRadius);
                break;
            default:
                // Margin is applied only to all-corner rounding. For example, margin 4 on bounds
                // 0..100 gives 4..96.
                mRoundedBounds.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
                break;
        }
    }

    /**
     * Set margin with desired amount of pixels
     * @param margin the margin from bound of drawable
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }
}
