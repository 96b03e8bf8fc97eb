/*
 * A Handler subclass that only keeps the Context passed to its constructor and overrides no
 * Handler behaviour.
 */
package com.brilezo.view.BaseViewPager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
