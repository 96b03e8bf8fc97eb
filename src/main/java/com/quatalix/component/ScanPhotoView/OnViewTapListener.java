/*
 * Callback for a tap on a view, given the View and x and y floats.
 */
package com.quatalix.component.ScanPhotoView;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
