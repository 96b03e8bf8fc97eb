/*
 * A RelativeLayout that shows a list of AdEntity views as a looping page carousel. A MyViewPager
 * fills the layout, a single-line tip TextView sits at the bottom, and a row of dot ImageViews
 * marks the current entry. Attributes are read in init before initView builds the children, so the
 * sizes and positions are set by then. setAdEntitys installs the adapter, rebuilds the dots and
 * the page listener, then starts auto play. Auto play is a Handler message that advances one page
 * per interval and reposts itself; touches, visibility changes and detaching stop and restart it.
 */
package com.quatalix.component.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatalix.component.banner.transformer.AccordionPageTransformer;
import com.quatalix.component.banner.transformer.AlphaPageTransformer;
import com.quatalix.component.banner.transformer.BannerPageTransformer;
import com.quatalix.component.banner.transformer.CubePageTransformer;
import com.quatalix.component.banner.transformer.DefaultPageTransformer;
import com.quatalix.component.banner.transformer.DepthPageTransformer;
import com.quatalix.component.banner.transformer.FadePageTransformer;
import com.quatalix.component.banner.transformer.FlipPageTransformer;
import com.quatalix.component.banner.transformer.RotatePageTransformer;
import com.quatalix.component.banner.transformer.StackPageTransformer;
import com.quatalix.component.banner.transformer.ZoomCenterPageTransformer;
import com.quatalix.component.banner.transformer.ZoomFadePageTransformer;
import com.quatalix.component.banner.transformer.ZoomPageTransformer;
import com.quatalix.component.banner.transformer.ZoomStackPageTransformer;
import com.brilezo.component.R;

import java.util.List;

/**
 * 广告轮播图
 */

public class BannerView extends RelativeLayout {

    private static final int LWC = LayoutParams.WRAP_CONTENT;
    private static final int RWC = LayoutParams.WRAP_CONTENT;
    private static final int RMP = LayoutParams.MATCH_PARENT;
    /**
     * Message code used both to post and to remove the pending auto-advance message.
     */
    private static final int WHAT_AUTO_PLAY = 0x0100;
    /**
     * 0 aligns the dots to the top, 1 centres them vertically, and any other value aligns them to
     * the bottom (the default is 2).
     */
    private int pointerPositionVertical;
    /**
     * 0 aligns the dots to the left, 1 centres them horizontally, and any other value aligns them
     * to the right (the default is 2).
     */
    private int pointerPositionHorizontal;

    private int pointerMarginVertical;
    private int pointerMarginHorizontal;
    private int dotBackgroundResId;
    private int dotMargin;

    private int pageChangeDuration;

    private int tipTextPaddingHorizontal;
    private int tipTextPaddingVertical;

    /**
     * Null until setAdEntitys is called; the adapter, the page listener and setPointerPosition all
     * index into it.
     */
    private List<AdEntity> adEntityList;
    /**
     * Starts from the attribute (default true). setAdEntitys sets it to false for lists under 3
     * entries, and nothing in this class sets it back to true.
     */
    private boolean autoPlay;
    private int playInterval;
    /**
     * Keeps startAutoPlay from posting a second message while one is already pending.
     */
    private boolean isAutoPlaying = false;
    private MyViewPager myViewPager;
    LinearLayout pointer;
    TextView tipView;
    private int tipTextColor;
    private int tipTextSize;
    /**
     * 0 left-aligns the tip, 1 centres it (the default), and any other value right-aligns it.
     */
    private int tipTextPosition;
    private int transitionEffect;


    /**
     * Custom transformer from setPageTransformer. While it is non-null, initMyViewPager does not
     * replace it with the attribute-chosen effect.
     */
    ViewPager.PageTransformer pageTransformer;

    /**
     * Kept so that initPointer can remove the previous listener before adding a new one, which
     * stops repeated setAdEntitys calls from stacking listeners.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Each constructor runs init, initDefault and initView in this order: initView reads the
     * fields set by init and adds the pager created by initDefault.
     */
    public BannerView(Context context) {
        super(context);
        init(null, 0, context);
        initDefault();
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
        initDefault();
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
        initDefault();
        initView();
    }

    private void initDefault() {
        myViewPager = new MyViewPager(getContext());
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.BannerView, defStyle, 0);

        a.getIndexCount();
        pointerPositionVertical = a.getInt(R.styleable.BannerView_pointer_positionVertical, 2);
        pointerPositionHorizontal = a.getInt(R.styleable.BannerView_pointer_positionHorizontal, 2);

        // Dimension defaults are converted to pixels: 12dp at density 2 gives 24 px.
        pointerMarginVertical = a.getDimensionPixelSize(R.styleable.BannerView_pointer_marginVertical, dp2px(context, 12));
        pointerMarginHorizontal = a.getDimensionPixelSize(R.styleable.BannerView_pointer_marginHorizontal, dp2px(context, 10));

        dotMargin = a.getDimensionPixelSize(R.styleable.BannerView_pointer_dotMargin, dp2px(context, 5));

        dotBackgroundResId = a.getResourceId(R.styleable.BannerView_point_dotBackground, R.drawable.selector_banner_point);
        autoPlay = a.getBoolean(R.styleable.BannerView_autoPlay, true);
        playInterval = a.getInt(R.styleable.BannerView_autoPlayInterval, 3000);

        pageChangeDuration = a.getInt(R.styleable.BannerView_pageChangeDuration, 500);

        transitionEffect = a.getInt(R.styleable.BannerView_transitionEffect, 0);

        // Read with getInt, so the attribute supplies a packed colour int.
        tipTextColor = a.getInt(R.styleable.BannerView_tipTextColor, Color.WHITE);

        tipTextSize = a.getDimensionPixelSize(R.styleable.BannerView_tipTextSize, sp2px(context, 12));

        tipTextPosition = a.getInt(R.styleable.BannerView_tipTextPosition, 1);

        tipTextPaddingHorizontal = a.getDimensionPixelSize(R.styleable.BannerView_tipTextPaddingHorizontal, dp2px(context, 15));
        tipTextPaddingVertical = a.getDimensionPixelSize(R.styleable.BannerView_tipTextPaddingVertical, dp2px(context, 6));

        // The TypedArray is released after the last read and must not be used afterwards.
        a.recycle();
    }

    private void initView() {
        // The pager is added first, so the tip and the dots, added later, draw on top of the
        // pages.
        addView(myViewPager, new LayoutParams(RMP, RMP));

        tipView = new TextView(getContext());
        tipView.setBackgroundColor(0x33FFFFFF);
        tipView.setSingleLine(true);
        tipView.setTextColor(tipTextColor);
        // tipTextSize is already in pixels from sp2px, so PX units stop the size from being scaled
        // a second time.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        tipView.setPadding(tipTextPaddingHorizontal, tipTextPaddingVertical, tipTextPaddingHorizontal, tipTextPaddingVertical);
        if (tipTextPosition == 0) {
            tipView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (tipTextPosition == 1) {
            tipView.setGravity(Gravity.CENTER);
        } else {
            tipView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // The tip spans the full width at the bottom and takes its height from the text and
        // padding.
        LayoutParams tipRL = new LayoutParams(RMP, RWC);
        tipRL.addRule(ALIGN_PARENT_BOTTOM);
        addView(tipView, tipRL);

        LayoutParams pointerLL = new LayoutParams(LWC, RWC);
        if (pointerPositionHorizontal == 0) {
            pointerLL.addRule(ALIGN_PARENT_LEFT);
        } else if (pointerPositionHorizontal == 1) {
            pointerLL.addRule(CENTER_HORIZONTAL);
        } else {
            pointerLL.addRule(ALIGN_PARENT_RIGHT);
        }
        if (pointerPositionVertical == 0) {
            pointerLL.addRule(ALIGN_PARENT_TOP);
        } else if (pointerPositionVertical == 1) {
            pointerLL.addRule(CENTER_VERTICAL);
        } else {
            pointerLL.addRule(ALIGN_PARENT_BOTTOM);
        }
        // The horizontal margin goes on both sides and the vertical margin on top and bottom, so
        // only the sides the dots are aligned to have a visible effect.
        pointerLL.setMargins(pointerMarginHorizontal, pointerMarginVertical, pointerMarginHorizontal, pointerMarginVertical);
        pointer = new LinearLayout(getContext());
        pointer.setOrientation(LinearLayout.HORIZONTAL);
        addView(pointer, pointerLL);

        myViewPager.setPageChangeDuration(pageChangeDuration);
    }


    /**
     * The list must hold at least one entry, because setPointerPosition takes the current item
     * modulo its size. The adapter must be set before initPointer, which reads the pager's current
     * item to pick the active dot.
     */
    public void setAdEntitys(List<AdEntity> adEntitys) {
        this.adEntityList = adEntitys;
        initMyViewPager();
        initPointer();
        // Lists this short don't cycle. Clearing autoPlay makes the startAutoPlay call below
        // remove any pending advance message rather than post one.
        if (adEntitys.size() < 3) autoPlay = false;

        startAutoPlay();
    }

    private void initMyViewPager() {
        myViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A practically endless count makes the banner cycle; positions map to entries by
                // modulo. With fewer than 3 entries neighbours would share one view, so each entry
                // is a page of its own and the banner doesn't cycle.
                return adEntityList.size() < 3 ? adEntityList.size() : Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Endless positions map to entries by modulo: with 4 entries, position 1073741825
                // gives entry 1.
                View view = adEntityList.get(position % adEntityList.size()).getView();
                // Each entry has one View object that is reused for every position mapping to it.
                // It may still sit in the container from an earlier position, and adding a child
                // that already has a parent throws.
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        // Start near the middle, at a multiple of the list size, so the first page is entry 0 and
        // there is room to scroll both ways. Size 4: 1073741823 - 1073741823 % 4 = 1073741820.
        // Fewer than 3 entries start at page 0.
        myViewPager.setCurrentItem(adEntityList.size() < 3 ? 0 : (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % adEntityList.size());

        // The attribute effect is only applied when no custom transformer has been set.
        if (pageTransformer == null) {
            myViewPager.setPageTransformer(true, getTransitionEffect());
        }
    }

    /**
     * Stores and applies the transformer at once. true asks the pager to draw pages in reverse
     * order.
     */
    public void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        myViewPager.setPageTransformer(true, pageTransformer);

    }

    /**
     * Maps transitionEffect 1 to 12 to a transformer; 0 and any other value give
     * DefaultPageTransformer. Each call creates a new instance.
     */
    private BannerPageTransformer getTransitionEffect() {
        BannerPageTransformer transformer;
        switch (transitionEffect) {
            case 1:
                transformer = new AlphaPageTransformer();
                break;
            case 2:
                transformer = new RotatePageTransformer();
                break;
            case 3:
                transformer = new CubePageTransformer();
                break;
            case 4:
                transformer = new FlipPageTransformer();
                break;
            case 5:
                transformer = new AccordionPageTransformer();
                break;
            case 6:
                transformer = new ZoomFadePageTransformer();
                break;
            case 7:
                transformer = new FadePageTransformer();
                break;
            case 8:
                transformer = new ZoomCenterPageTransformer();
                break;
            case 9:
                transformer = new ZoomStackPageTransformer();
                break;
            case 10:
                transformer = new StackPageTransformer();
                break;
            case 11:
                transformer = new DepthPageTransformer();
                break;
            case 12:
                transformer = new ZoomPageTransformer();
                break;
            case 0:
            default:
                transformer = new DefaultPageTransformer();
        }
        return transformer;
    }

    private void initPointer() {
        myViewPager.removeAllViews();
        pointer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LWC, RWC);
        lp.setMargins(dotMargin, 0, dotMargin, 0);
        // One dot per entry, all sharing one LayoutParams; only the enabled state marks the
        // current one.
        for (int i = 0; i < adEntityList.size(); i++) {
            ImageView ic = new ImageView(getContext());
            ic.setLayoutParams(lp);
            ic.setImageResource(dotBackgroundResId);
            pointer.addView(ic);
        }

        // Drops the listener from an earlier setAdEntitys, whose closure shares the same list and
        // views.
        if (pageChangeListener != null) {
            myViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair being scrolled, and positionOffset runs
                // from 0 towards 1 as the next page comes in, so tipNext belongs to the incoming
                // page.
                String tip = adEntityList.get(position % adEntityList.size()).getTip();
                String tipNext = adEntityList.get((position + 1) % adEntityList.size()).getTip();
                if (tip != null && !tip.isEmpty()) {
                    tipView.setVisibility(View.VISIBLE);
                    // An offset of 0 means the page has settled; only the text is set here.
                    if (positionOffset == 0) {
                        tipView.setText(tip);
                    } else if (0 < positionOffset && positionOffset < 0.85) {
                        tipView.setText(tip);
                        tipView.setAlpha(1 - (positionOffset / 0.85f));
                    } else {
                        if (tipNext != null && !tipNext.isEmpty()) {
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setText(tipNext);
                            // The next tip fades in from alpha 0 at 0.85 to 1 at 1.0: 0.925 gives
                            // 18.5/3 - 17/3 = 0.5.
                            tipView.setAlpha((20 * positionOffset / 3) - 17 / 3f);
                        } else {
                            tipView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // With no current tip, the next tip fades in linearly with the offset: 0.3
                    // gives alpha 0.3.
                    if (tipNext != null && !tipNext.isEmpty()) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(tipNext);
                        tipView.setAlpha(positionOffset);
                    } else {
                        // Neither page has a tip, so the bar is hidden but keeps its place in the
                        // layout.
                        tipView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the active dot whenever a new page is selected, whether by swipe or by
                // auto play.
                setPointerPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        myViewPager.addOnPageChangeListener(pageChangeListener);

        // Marks the dot for the starting page, since no page selection fires for it.
        setPointerPosition();
    }

    /**
     * Disables every dot, then enables the one for the current item modulo the list size: with 4
     * entries, item 1073741822 enables dot 2.
     */
    private void setPointerPosition() {
        for (int i = 0; i < pointer.getChildCount(); i++) {
            pointer.getChildAt(i).setEnabled(false);
        }
        pointer.getChildAt(myViewPager.getCurrentItem() % adEntityList.size()).setEnabled(true);
    }

    /**
     * 开始自动轮播
     */
    private void startAutoPlay() {
        // The isAutoPlaying check stops repeated calls, such as touch-up followed by a visibility
        // change, from queuing extra messages.
        if (autoPlay) {
            if (!isAutoPlaying) {
                isAutoPlaying = true;
                autoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, playInterval);
            }
        } else {
            // With auto play off, any pending advance is dropped.
            isAutoPlaying = false;
            autoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
        }

    }

    /**
     * 停止自动轮播
     */
    private void stopAutoPlay() {
        isAutoPlaying = false;
        autoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only when auto play is on: touching down pauses it, and lifting or cancelling restarts
        // it with a full interval. super always runs, so the pager still receives the touch.
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Auto play resumes when the view is shown again and stops when it is hidden.
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting message so that it does not keep running for a view that is no
        // longer attached.
        stopAutoPlay();
    }

    /**
     * A Handler created with no Looper argument binds to the Looper of the thread that builds this
     * view. Each message advances one page and reposts itself, so the chain runs until
     * removeMessages clears it.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
            autoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, playInterval);
        }
    };

    /**
     * applyDimension multiplies by the display density and the cast truncates: 5dp at density 1.5
     * gives 7.5, which becomes 7.
     */
    private static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the scaled density, so the result follows the user's font size setting.
     */
    private static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

}
