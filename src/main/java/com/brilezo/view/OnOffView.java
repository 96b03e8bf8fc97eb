/*
 * An on/off switch built from three children: two stacked background images and a thumb view.
 * onMeasure picks up the children, attaches the touch listener to the thumb and works out how far
 * the thumb can travel. onLayout places the thumb and the images from the current state and
 * rebuilds two 200 ms animators. A tap on the thumb runs one animator, which fades the top image
 * and slides the thumb, and flips the state. The listener is told the new state when that
 * animation ends. setON and setOFF change the state without animation and rely on the next layout
 * pass.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.brilezo.R;
import com.brilezo.util.CommonUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class OnOffView extends RelativeLayout {

    /**
     * Current state. A tap flips it as its animation starts, so it already holds the new state
     * while the animation runs.
     */
    private boolean mShowState = false;

    /**
     * State at the last layout. It fixes the direction of both animators and which thumb formula
     * they use until the next layout.
     */
    private boolean mInitShowState = false;

    private ImageView mBg0;

    /**
     * Drawn above mBg0. Only this image has its alpha animated, so fading it out reveals mBg0.
     */
    private ImageView mBg1;

    private View mOffOn;

    /**
     * Gap kept between the thumb and each side of the track, 2dp converted to pixels.
     */
    private int mDistanceX;

    /**
     * How far the thumb can slide. For example, a width of 60px, a gap of 3px and a thumb of 30px
     * give 60 - 6 - 30 = 24px.
     */
    private int mMoveDistanceX;

    private ValueAnimator mOffToOnAnimation;

    private ValueAnimator mOnToOffAnimation;
    private OnOffChangeListener mChangeListener;

    public OnOffView(Context context) {
        super(context);
    }

    public OnOffView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public OnOffView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() >= 1) {
            // The first two children are cast to ImageView, so they must be image views.
            mBg0 = (ImageView) getChildAt(0);
        }
        if (getChildCount() >= 2) {
            mBg1 = (ImageView) getChildAt(1);
        }

        if (getChildCount() >= 3) {
            mOffOn = getChildAt(2);
            // Measuring can run many times, and each pass installs a new listener that replaces
            // the previous one.
            mOffOn.setOnTouchListener(new ontouchs());
            mDistanceX = CommonUtils.dip2px(getContext(), 2);
            mMoveDistanceX = getMeasuredWidth() - mDistanceX * 2 -
                    mOffOn.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The thumb position and the background images come from mShowState here. setON and setOFF
        // only update the state and call requestLayout. The animators start again from the shown
        // state, with mBg1 fully shown.
        mInitShowState = mShowState;
        ViewHelper.setAlpha(mBg1, 1f);
        if (mShowState) {
            // In the on position the thumb's right edge sits one gap in from the switch's right
            // edge; in the off position its left edge sits one gap in from the left.
            mOffOn.layout(mDistanceX + mMoveDistanceX, mOffOn.getTop(),
                    getMeasuredWidth() - mDistanceX, mOffOn.getBottom());
            mBg0.setImageResource(R.drawable.android_setting_msgput_off_bg);
            mBg1.setImageResource(R.drawable.android_setting_msgput_on_bg);
        } else {
            mOffOn.layout(mDistanceX, mOffOn.getTop(),
                    mDistanceX + mOffOn.getMeasuredWidth(), mOffOn.getBottom());
            mBg0.setImageResource(R.drawable.android_setting_msgput_on_bg);
            mBg1.setImageResource(R.drawable.android_setting_msgput_off_bg);
        }

        // The animators are rebuilt on every layout so that their value ranges match the state
        // just laid out. This requires that onMeasure found all three children.
        initAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * No animation runs and the change listener is not called; the new position only shows after
     * the requested layout.
     */
    public void setOFF() {
        this.mShowState = false;
        mInitShowState = false;
        requestLayout();
    }

    public void setON() {
        this.mShowState = true;
        mInitShowState = true;
        requestLayout();
    }

    private boolean isAnimaing = false;

    /**
     * In both branches an animated value of 1 means the laid-out state: mBg1 fully shown and the
     * thumb at its laid-out end. A value of 0 means the opposite state. The pairs are swapped so
     * that each animator always moves toward the state it is named for.
     */
    private void initAnimation() {
        if (mInitShowState) {
            mOffToOnAnimation = ValueAnimator.ofFloat(0, 1f);
            mOnToOffAnimation = ValueAnimator.ofFloat(1f, 0);
        } else {
            mOffToOnAnimation = ValueAnimator.ofFloat(1f, 0);
            mOnToOffAnimation = ValueAnimator.ofFloat(0, 1f);
        }

        mOffToOnAnimation.setDuration(200);
        mOffToOnAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimaing = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                isAnimaing = false;
                if (mChangeListener != null) {
                    // Reports mShowState, which the touch handler flipped when the animation
                    // started, so the listener receives the state the switch has just reached.
                    mChangeListener.onChange(mShowState);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        mOffToOnAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va = (Float) animation.getAnimatedValue();
                ViewHelper.setAlpha(mBg1, va);
                int move = 0;
                if (mInitShowState) {
                    // Laid out on: the thumb offset follows the value, so with 24px of travel a
                    // value of 0.5 puts the thumb 12px past the left gap.
                    move = (int) (mMoveDistanceX * va * 1);
                } else {
                    // Laid out off: the offset is mirrored, so a value of 1 keeps the thumb at the
                    // left gap and a value of 0 moves it the full travel.
                    move = (int) (mMoveDistanceX - mMoveDistanceX * va);
                }
                mOffOn.layout(mDistanceX + move, mOffOn.getTop(), mDistanceX
                        + move + mOffOn.getMeasuredWidth(), mOffOn.getBottom());
            }
        });

        mOnToOffAnimation.setDuration(200);
        mOnToOffAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimaing = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                isAnimaing = false;
                if (mChangeListener != null) {
                    mChangeListener.onChange(mShowState);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        mOnToOffAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va = (Float) animation.getAnimatedValue();
                LogUtils.e("mOnToOffAnimation va=" + va);
                ViewHelper.setAlpha(mBg1, va);

                int move = 0;
                if (mInitShowState) {
                    move = (int) (mMoveDistanceX * va * 1);
                } else {
                    move = (int) (mMoveDistanceX - mMoveDistanceX * va * 1);
                }
                mOffOn.layout(mDistanceX + move, mOffOn.getTop(), mDistanceX
                        + move + mOffOn.getMeasuredWidth(), mOffOn.getBottom());
            }
        });
    }

    public class ontouchs implements OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // Returning true for every action, including ACTION_DOWN, keeps the thumb receiving
            // the gesture, so the toggle fires on ACTION_UP, that is, when the finger lifts.
            switch (arg1.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mShowState) {
                    mOnToOffAnimation.start();
                } else {
                    mOffToOnAnimation.start();
                }
                // The flip comes after choosing the animator, because the choice depends on the
                // state before the tap.
                mShowState = !mShowState;
                break;
            }
            return true;
        }

    }

    /**
     * The listener is called only when a tap animation ends, not from setON or setOFF.
     */
    public void setOnOffChangeListener(OnOffChangeListener listener) {
        mChangeListener = listener;
    }

    public interface OnOffChangeListener {
        public void onChange(boolean state);
    }
}
