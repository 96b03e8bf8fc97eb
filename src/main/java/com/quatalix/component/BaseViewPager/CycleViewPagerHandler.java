/*
 * A Handler subclass that only keeps the Context it is constructed with and overrides no message
 * handling.
 */
package com.quatalix.component.BaseViewPager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;
    public CycleViewPagerHandler(Context context){
        this.context = context;
    }
}
