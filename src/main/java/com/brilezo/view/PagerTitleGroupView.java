/*
 * Holds a row of PagerTitleView children and drives their selected look as a group. After
 * inflation it selects the first child and gives each child a click listener that reports the
 * child's index to the registered listener. Callers move the highlight at once with
 * setCurrentTitle or gradually with setAlphaChange, which crossfades two children. Every child
 * must be a PagerTitleView, since each loop casts it.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * pager标题的ViewGroup
 *
 *
 */
public class PagerTitleGroupView extends LinearLayout {

    /**
     * Receives click positions; while it is null, clicks are ignored.
     */
    private onCurrentClickListener mListener;

    public PagerTitleGroupView(Context context) {
        super(context);
        init();
    }

    public PagerTitleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerTitleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * Listeners are attached here rather than in the constructors because the inflated children
     * exist only once inflation has finished; children added later get no listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initListener();
    }

    private void initListener() {

        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                ((PagerTitleView) getChildAt(i)).setSelected(true);
            }
            View view = getChildAt(i);
            view.setOnClickListener(new myclicklistener());
        }
    }

    class myclicklistener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view's index is found by identity against each child, so the position
            // reported is the child order in this layout.
            for (int i = 0; i < getChildCount(); i++) {
                PagerTitleView childAt = (PagerTitleView) getChildAt(i);
                if (v == getChildAt(i)) {
                    if (mListener!=null){
                        mListener.onCurrentClick(i);
                    }
                }
            }
        }
    }


    /**
     * now and next must be valid child indices. For nextprsent 0.25, ss = (int)(0.75 × 255) = 191
     * and ns = (int)63.75 = 63, so the current title stays mostly in the selected colour while the
     * next begins to take it.
     */
    public void setAlphaChange(int now, int next, float nextprsent) {
        PagerTitleView pnow = (PagerTitleView) getChildAt(now);
        PagerTitleView pnext = (PagerTitleView) getChildAt(next);
        int ss = (int) ((1.0f - nextprsent) * 255.0f);
        int ns = (int) (nextprsent * 255.0f);

        pnow.setSelectedAlpha(ss);

        pnext.setSelectedAlpha(ns);
    }

    public void setUnSelectedColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            PagerTitleView p = (PagerTitleView) getChildAt(i);
            p.setUnSelectedColor(color);
        }
    }

    public void setSelectedColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            PagerTitleView p = (PagerTitleView) getChildAt(i);
            p.setSelectedColor(color);
        }

    }

    /**
     * Selects only the child at index; an index outside the range deselects every child.
     */
    public void setCurrentTitle(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            PagerTitleView p = (PagerTitleView) getChildAt(i);
            if (index == i) {
                p.setSelected(true);
            } else {
                p.setSelected(false);
            }

        }
    }

    public void setOnCurrentClickListener(onCurrentClickListener listener) {
        mListener=listener;
    }

    public interface onCurrentClickListener{
        void onCurrentClick(int position);
    }
}
