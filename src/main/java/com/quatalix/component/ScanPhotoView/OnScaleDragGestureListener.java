package com.quatalix.component.ScanPhotoView;

/**
 * One listener for drag, pinch-scale, fling and end of pinch, so all gestures can be routed
 * through a single object.
 */
public interface OnScaleDragGestureListener {
    /**
     * 拖动事件回调
     *
     * @param dx
     * @param dy
     */
    void onDrag(float dx, float dy);

    /**
     * 缩放回调
     *
     * @param scaleFactor 当前此图的变化率
     * @param focusX      双指连线的中心x
     * @param focusY      双指连线的中心y
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 惯性滑动事件回调
     *
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 双指离开屏幕事件回调
     */
    void onScaleEnd();
}
