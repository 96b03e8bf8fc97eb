/*
 * A ViewPager for a PictureBrowsePagerAdapter whose page count is larger than its data size, so
 * pictures repeat around a central page range. setCurrentItem turns a data index into a page near
 * the middle. The wrapped page-change listener turns selected pages back into data indexes. A
 * request made before any adapter is set is saved and replayed by setAdapter. When there is at
 * most one picture, touches are consumed without paging.
 */
package com.brilezo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brilezo.adapter.PictureBrowsePagerAdapter;

public class PictureBrowseViewPager extends ViewPager {

    public PictureBrowseViewPager(Context context) {
        super(context);
    }

    public PictureBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The decision is made once per gesture, at ACTION_DOWN, and applies to every
            // following event of that gesture.
            isIntercept = false;
            if (getAdapter() != null &&
                    getAdapter() instanceof PictureBrowsePagerAdapter) {
                PictureBrowsePagerAdapter adapter = (PictureBrowsePagerAdapter) getAdapter();
                if (adapter.getDataSize() <= 1) {
                    isIntercept = true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private boolean isIntercept = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes the event without passing it to the pager, so a single picture cannot be
        // swiped.
        if (isIntercept) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean needLoad = false;

    private int mindex = 0;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Replays an index that was requested while no adapter was set.
        if (needLoad) {
            setCurrentItem(mindex);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // If the adapter is set but is not a PictureBrowsePagerAdapter, the call does nothing.
        if (getAdapter() != null) {
            if (getAdapter() instanceof PictureBrowsePagerAdapter) {
                PictureBrowsePagerAdapter adapter = (PictureBrowsePagerAdapter) getAdapter();
                // Finds a page near the middle that maps to data index 0. For example, a count of
                // 1000 and 7 pictures give half 500, m 3 and startPoint 497. Item 2 then becomes
                // page 499, and any item of 7 or more becomes 7 + 497 - 1 = 503, the last picture.
                // The data size must be above zero, because % by zero throws.
                int half = getAdapter().getCount() / 2;
                int m = half % adapter.getDataSize();
                int startPoint = half - m;
                super.setCurrentItem(item >= adapter.getDataSize() ? adapter.getDataSize() +
                        startPoint - 1 : startPoint + item);
            }
        } else {
            mindex = item;
            needLoad = true;
        }
    }

    private OnPageChangeListener mPageChangeListener;

    /**
     * The caller's listener is kept aside and only onPageSelected is passed on, as a data index;
     * the scroll callbacks are not forwarded.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mPageChangeListener = listener;
        super.setOnPageChangeListener(new PictrueChangeListener());
    }

    public class PictrueChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int initIndex) {
            if (mPageChangeListener != null &&
                    getAdapter() instanceof PictureBrowsePagerAdapter) {
                PictureBrowsePagerAdapter adapter = (PictureBrowsePagerAdapter) getAdapter();
                // Computes page % size, kept within 0 to size - 1. With 7 pictures, page 497 gives
                // 498 % 7 = 1, then 0; page 503 gives 0, which becomes 7, then 6.
                int index = (initIndex + 1) % adapter.getDataSize();
                index = index == 0 ? adapter.getDataSize() : index;
                index = index - 1;
                mPageChangeListener.onPageSelected(index);
            }
        }

    }
}
