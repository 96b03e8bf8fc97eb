/*
 * Applies zoom and pan as a Matrix concatenated onto the canvas in onDraw, so the drawee itself is
 * never changed. Touch events feed a ScaleGestureDetector and a GestureDetector, whose callbacks
 * route to onScale, onDrag, onScaleEnd and the tap handlers; each edits mMatrix, calls fixBounds
 * and invalidates. getDisplayRect is the shared geometry: the image's FIT_CENTER rectangle mapped
 * through mMatrix, used for bounds fixing, tap hit-testing and canScrollHorizontally.
 */
package com.quatalix.component.ScanPhotoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的 SimpleDraweeView：图片按 FIT_CENTER 显示，双指缩放（1 到 3 倍）、放大后拖动、
 * 双击在 1 倍和 2 倍之间切换。缩放是画图时套上的 Matrix。
 * update(宽, 高) 告诉它图片的原始尺寸（图片加载完后调用），用来算图片在 View 里的位置。
 * 单击图片上调用 OnPhotoTapListener（x、y 是在图片上的比例 0~1），单击图片外调用 OnViewTapListener。
 */
public class PhotoDraweeView extends SimpleDraweeView implements OnScaleDragGestureListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale to read the matrix without allocating.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Zero until update is called; getDisplayRect then treats the whole View as the image.
     */
    private int mImageWidth;
    private int mImageHeight;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoDraweeView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                PhotoDraweeView.this.onScaleEnd();
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for GestureDetector to report the later scroll,
                // tap and double-tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll during a pinch is ignored so two-finger movement only zooms.
                if (!mScaleDetector.isInProgress()) {
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                PhotoDraweeView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1, e.g. 2.7 from pinching, resets to the identity matrix; at 1x
                // it zooms 2x around the tap point and fixBounds pulls the image back into place.
                if (getScale() > 1f) {
                    mMatrix.reset();
                } else {
                    mMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixBounds();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Offsets are divided by the rect size to give fractions; e.g. a tap 50 px right
                // of rect.left on a 200 px wide image gives x 0.25.
                RectF rect = getDisplayRect();
                // With no photo listener, taps inside the image also fall through to the view
                // listener.
                if (mPhotoTapListener != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** 图片的原始宽高；缩放回到 1 倍 */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        // Reset because the old scale and translation were set up for the previous image's
        // rectangle.
        mMatrix.reset();
        invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps this view receiving the rest of the
        // gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** 放大后图片还能往这个方向移动时，外面的 ViewPager 不翻页 */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // Half-pixel tolerance absorbs float error; direction < 0 asks whether more image lies
        // left of the View, otherwise right. At 1x both answers are false, so a parent pager can
        // swipe.
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix applies only to this draw pass and is restored afterwards, so later drawing
        // is unaffected.
        int count = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // No panning at 1x; at that scale fixBounds keeps the image centred anyway.
        if (getScale() > 1f) {
            mMatrix.postTranslate(dx, dy);
            fixBounds();
            invalidate();
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the step so the scale stays within 1 to 3; e.g. at scale 2.5 a factor of 1.5 is
        // cut to 3/2.5 = 1.2, and at 1.0 a factor of 0.8 becomes 1.0.
        float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, scaleFactor));
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
        invalidate();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // 不做惯性滑动
    }

    @Override
    public void onScaleEnd() {
        fixBounds();
        invalidate();
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // Reads MSCALE_X only; every change here scales x and y equally, so it stands for the
        // zoom.
        return mValues[Matrix.MSCALE_X];
    }

    /** 图片现在在 View 里的位置（没有尺寸时按整个 View 算） */
    private RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (mImageWidth > 0 && mImageHeight > 0) {
            // FIT_CENTER rectangle: e.g. a 1000x500 image in a 500x500 View gives fit 0.5, a
            // 500x250 rect with top 125.
            float fit = Math.min(getWidth() / (float) mImageWidth, getHeight() / (float) mImageHeight);
            float w = mImageWidth * fit;
            float h = mImageHeight * fit;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        // Maps the unzoomed rectangle through the current zoom and pan.
        mMatrix.mapRect(rect);
        return rect;
    }

    /** 比 View 小的方向居中，比 View 大的方向不留空边 */
    private void fixBounds() {
        RectF rect = getDisplayRect();
        // Translation is added after the scale, so the correction is measured on the
        // already-mapped rectangle.
        mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
    }

    private static float offset(float start, float end, int size) {
        // The span fits, so centre it; e.g. span 100..300 in size 500 gives (500-200)/2 - 100 =
        // 50.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // Larger than the View: close a gap at the start, else at the end; e.g. start 20 gives
        // -20, and end 480 in size 500 gives +20.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
