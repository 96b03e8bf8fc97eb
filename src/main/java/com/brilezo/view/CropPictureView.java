/*
 * Square avatar cropper. The bitmap is drawn through one Matrix that drags and pinch zoom change,
 * and after each change fitFrame corrects the matrix so the picture still covers the centred
 * frame. onSizeChanged lays out the frame, so it has to run before a crop is possible; both it and
 * setBitmap reset the matrix to a cover fit. getCropedBitmap maps the frame back through the
 * inverse matrix to cut the matching square from the source pixels.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪：中间一个正方形裁剪框，图片可拖动、双指缩放，但始终铺满裁剪框；
 * getCropedBitmap 取出框内的图片。
 */
public class CropPictureView extends View {

	private Bitmap mBitmap;
	/**
	 * Maps bitmap pixels to view coordinates; it is the only record of the current pan and zoom.
	 */
	private Matrix mMatrix = new Matrix();
	/** 裁剪框 */
	private RectF mFrame = new RectF();
	private Paint mShadePaint;
	private Paint mFramePaint;
	private Path mShadePath = new Path();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public CropPictureView(Context context) {
		super(context);
		init(context);
	}

	public CropPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mShadePaint = new Paint();
		mShadePaint.setColor(0x99000000);
		mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(0xFFFFFFFF);
		mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				// Scales about the fingers' focal point so the spot under them stays put, then
				// fitFrame undoes any zoom-out or offset that would leave part of the frame
				// uncovered.
				mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				fitFrame();
				invalidate();
				return true;
			}
		});
	}

	/** 设置要裁剪的图片：缩放到刚好铺满裁剪框并居中 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetMatrix();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame is a centred square, 9/10 of the shorter side.
		float side = Math.min(w, h) * 0.9f;
		// For example, a 1080x1920 view gives side 972 and a frame from (54, 474) to (1026, 1446).
		mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		mShadePath.reset();
		// EVEN_ODD with the view rectangle and the frame rectangle makes the frame a hole, so only
		// the area outside it is darkened.
		mShadePath.setFillType(Path.FillType.EVEN_ODD);
		mShadePath.addRect(0, 0, w, h, Path.Direction.CW);
		mShadePath.addRect(mFrame, Path.Direction.CW);
		// A resize gives a new frame, so the picture is refitted and any pan or zoom is lost.
		resetMatrix();
	}

	private void resetMatrix() {
		mMatrix.reset();
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		// The larger ratio makes the picture cover the frame: a 2000x1000 bitmap in a 972 frame
		// gets max(0.486, 0.972) = 0.972 and becomes 1944x972, which is then centred.
		float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
	}

	/** 让图片始终盖住整个裁剪框：缩得太小时放大，移出框外时移回 */
	private void fitFrame() {
		RectF rect = getBitmapRect();
		if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
			// Scaling about the frame centre by the larger shortfall ratio brings both sides up to
			// at least the frame size.
			float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
			mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
			rect = getBitmapRect();
		}
		float dx = 0, dy = 0;
		// After the rescale the picture is at least as large as the frame, so on each axis at most
		// one side can gap, and the shift closes exactly that gap.
		if (rect.left > mFrame.left) dx = mFrame.left - rect.left;
		if (rect.right < mFrame.right) dx = mFrame.right - rect.right;
		if (rect.top > mFrame.top) dy = mFrame.top - rect.top;
		if (rect.bottom < mFrame.bottom) dy = mFrame.bottom - rect.bottom;
		mMatrix.postTranslate(dx, dy);
	}

	private RectF getBitmapRect() {
		// Current on-screen bounds of the bitmap; mBitmap must be non-null.
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap the gesture is still consumed, but nothing moves.
		if (mBitmap == null) {
			return true;
		}
		// The scale detector sees every event first, so it can track pinches alongside drags.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only one finger drags; with two the scale detector moves the picture.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					fitFrame();
					invalidate();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen continues the drag from where it is.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// The bitmap is drawn first, then the shade and the frame outline over it.
			canvas.drawBitmap(mBitmap, mMatrix, null);
		}
		canvas.drawPath(mShadePath, mShadePaint);
		canvas.drawRect(mFrame, mFramePaint);
	}

	/** 取出裁剪框内的图片（原图像素），没有图片时返回 null */
	public Bitmap getCropedBitmap() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return null;
		}
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		RectF src = new RectF(mFrame);
		// Mapping the frame back through the inverse gives its position in bitmap pixels.
		inverse.mapRect(src);
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		// The crop is clamped to the bitmap. For example, a mapped frame at (100.4, 50.6) with
		// width 500.2 on a 1000x600 bitmap gives left 100, top 51 and size min(500, 900, 549) =
		// 500.
		int size = Math.min(Math.round(src.width()), Math.min(mBitmap.getWidth() - left, mBitmap.getHeight() - top));
		return Bitmap.createBitmap(mBitmap, left, top, size, size);
	}
}
