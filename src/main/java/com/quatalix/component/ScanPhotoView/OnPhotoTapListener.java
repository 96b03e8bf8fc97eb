/*
 * Callback for a tap on a photo, given the tapped View and x and y floats.
 */
package com.quatalix.component.ScanPhotoView;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
