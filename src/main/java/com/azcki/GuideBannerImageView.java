package com.azcki;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miralor.R;

import nox.guide.SettingsHelper;

/**
 * The guide banner: a picture of the Settings switch with the switch's own title and summary
 * drawn over it.
 */
public class GuideBannerImageView extends ImageView {

    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint summaryPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String switchTitle;
    private String switchSummary;

    public GuideBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.nox_guide_title_size));
        summaryPaint.setColor(Color.DKGRAY);
        summaryPaint.setTextSize(getResources().getDimension(R.dimen.nox_guide_summary_size));
    }

    public void setSwitchText(String title, String summary) {
        switchTitle = title;
        switchSummary = summary;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        Layout title = SettingsHelper.createLayout(switchTitle, titlePaint, width);
        Layout summary = SettingsHelper.createLayout(switchSummary, summaryPaint, width);
        canvas.save();
        canvas.translate(getPaddingLeft(), (getHeight() - title.getHeight() - summary.getHeight()) / 2f);
        title.draw(canvas);
        canvas.translate(0, title.getHeight());
        summary.draw(canvas);
        canvas.restore();
    }
}
