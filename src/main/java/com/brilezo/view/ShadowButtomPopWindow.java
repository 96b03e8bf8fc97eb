/*
 * Shows a full-screen popup whose content slides up from the bottom over a fading background, and
 * slides it back down before closing. setContentView wraps the caller's view in a fixed frame and
 * remembers it, so it must run before showBottomPop. showBottomPop places the window, measures the
 * content height once and runs showAnimation; dismiss runs dismissAnimation, and only when that
 * ends does closeView perform the real PopupWindow dismissal. Both animations share the cached
 * height and the frame's background view.
 */
package com.brilezo.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brilezo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ShadowButtomPopWindow extends PopupWindow {
    private Activity mContext;
    private View mShowView;
    /**
     * Content height in pixels, measured on the first show and reused afterwards; 0 means not yet
     * measured.
     */
    private int mShowHeight;
    private View mRelBg;
    /**
     * When true, the content area gets 20 px of side and bottom padding.
     */
    private boolean isP = false;

    public ShadowButtomPopWindow(Activity context) {
        this(context, false);
    }

    public ShadowButtomPopWindow(Activity context, boolean isPading) {
        super(context);
        mContext = context;
        isP = isPading;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Fully transparent, so the visible backdrop is the frame's background view that the
        // animations fade.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setInputMethodMode(ShadowButtomPopWindow.INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setContentView(View contentView) {
        // A new frame is inflated on every call; the caller's view goes into its content area at
        // full width and wrapped height.
        View view = View.inflate(mContext, R.layout.layout_pop_window, null);
        RelativeLayout re = (RelativeLayout) view.findViewById(R.id.pop_window_content);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isP) {

            re.setPadding(20, 0, 20, 20);
        }

        re.addView(contentView, ll);
        mRelBg = view.findViewById(R.id.pop_window_bg);
        // Clicks on this view go through the overridden dismiss, so the close is animated.
        view.findViewById(R.id.pop_window_bgclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mShowView = contentView;
        super.setContentView(view);
    }

    public void showBottomPop() {
        View v = mContext.getWindow().getDecorView();
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Before the first layout the measured height is still 0, so measuring is deferred with
        // post until the view has been laid out.
        if (mShowHeight == 0) {
            mShowView.post(new Runnable() {
                @Override
                public void run() {
                    mShowHeight = mShowView.getMeasuredHeight();
                    showAnimation();

                }
            });
        } else {
            showAnimation();
        }
    }

    @Override
    public void dismiss() {
        dismissAnimation();
    }

    /**
     * Performs the real PopupWindow dismissal; also closes without animation when called directly.
     */
    public void closeView() {
        super.dismiss();
    }

    /**
     * 设置窗口的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }


    public void showAnimation() {

        final ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator vaanimation) {
                // f runs 0 to 1: with a height of 400 px, f 0.5 gives a translation of 200, so the
                // content rises from fully below to its final place as the background fades in.
                float f = (float) vaanimation.getAnimatedValue();
                ViewHelper.setAlpha(mRelBg, f);
                ViewHelper.setTranslationY(mShowView, mShowHeight - (float) mShowHeight * f);
            }
        });
        animation.start();
    }

    public void dismissAnimation() {
        final ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                closeView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animat) {
                // f runs 1 down to 0, so the same formula moves the content back below its place
                // while the background fades out.
                float f = (float) animat.getAnimatedValue();
                ViewHelper.setAlpha(mRelBg, f);
                ViewHelper.setTranslationY(mShowView, mShowHeight - (float) mShowHeight * f);
            }
        });
        animation.start();
    }


}
