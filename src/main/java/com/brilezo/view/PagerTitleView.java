/*
 * Draws its text itself in two overlapping layers, one in a selected colour and one in an
 * unselected colour, whose alphas always add up to 255 so the title can crossfade between them.
 * The unselected layer uses the TextView's own paint and the selected layer a copy made at
 * construction. onDraw does not call the TextView's drawing; it centres the trimmed text by
 * measured width and font metrics.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilezo.R;

/**
 * 标题子View
 *
 *
 */
public class PagerTitleView extends TextView {
    private int viewWidth;
    private int viewHeight;
    private String text;
    private float textwidth;
    private Paint mUnSelectedPaint;
    private Paint mSelectedPaint;
    private android.graphics.Paint.FontMetrics fm;
    private int mUnSelectedAlpha = 255;
    /**
     * Starts at 0, so a new title is drawn fully in the unselected colour until it is selected.
     */
    private int mSelectedAlpha = 0;

    public PagerTitleView(Context context) {
        super(context);
        init(context);
    }

    public PagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mUnSelectedPaint = getPaint();
        // Font metrics are first read here. onDraw refreshes them before the vertical centring.
        fm = mUnSelectedPaint.getFontMetrics();
        //初始化选中后的画笔
        mSelectedPaint = new Paint(mUnSelectedPaint);

        setUnSelectedColor(ContextCompat.getColor(context, R.color.color_11));//设置默认颜色
        setSelectedColor(ContextCompat.getColor(context, R.color.color_1));//设置默认颜色
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw, which centres the text within these measured bounds.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString().trim();
        textwidth = mUnSelectedPaint.measureText(text);
        // The copied paint does not follow later text size changes on the TextView's paint, so the
        // size is copied again on each draw.
        mSelectedPaint.setTextSize(mUnSelectedPaint.getTextSize());
        mUnSelectedPaint.getFontMetrics(fm);
        // Baseline that puts the middle of the glyph box on the view's centre: with viewHeight
        // 100, ascent -28 and descent 7 it is 50 - 7 + 17.5 = 60.5.
        float textY = viewHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        mSelectedPaint.setAlpha(mSelectedAlpha);
        mUnSelectedPaint.setAlpha(mUnSelectedAlpha);
        // Selected layer first, unselected on top; because the alphas sum to 255, the result
        // blends from one colour to the other.
        canvas.drawText(text, viewWidth / 2 - textwidth / 2, textY, mSelectedPaint);
        canvas.drawText(text, viewWidth / 2 - textwidth / 2, textY, mUnSelectedPaint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mUnSelectedPaint.setColor(color);
    }

    public void setUnSelectedColor(int color) {
        mUnSelectedPaint.setColor(color);
    }

    public void setSelectedColor(int color) {
        mSelectedPaint.setColor(color);
    }

    /**
     * Takes 0 to 255; the unselected alpha becomes the complement, so 191 leaves 64.
     */
    public void setSelectedAlpha(int alpha) {
        this.mSelectedAlpha = alpha;
        this.mUnSelectedAlpha = 255 - alpha;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setSelectedAlpha(255);
        } else {
            setSelectedAlpha(0);
        }
        invalidate();
    }
}
