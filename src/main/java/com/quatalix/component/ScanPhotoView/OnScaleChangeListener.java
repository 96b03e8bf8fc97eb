package com.quatalix.component.ScanPhotoView;

/**
 * Receives each scale change together with the pinch focus point.
 */
public interface OnScaleChangeListener {
    /**
     * 回调
     *
     * @param scaleFactor 当前此图的变化率
     * @param focusX      双指连线的中心x
     * @param focusY      双指连线的中心y
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
