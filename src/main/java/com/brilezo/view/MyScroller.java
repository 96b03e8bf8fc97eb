/*
 * Moves a point in a straight line from a start position to a target over a duration capped at 200
 * ms, with no Android Scroller underneath. startScroll records the start, the distance and the
 * start time. Each later computeOffset call works out the position for the time elapsed on the
 * uptime clock, and getCurrX and getCurrY return it.
 */
package com.brilezo.view;

import android.content.Context;
import android.os.SystemClock;

public class MyScroller {
    private int duration = 500;
    private boolean isFinish;
    private int startX;
    private int startY;
    private int currX;
    private int currY;
    
    private long startTime;
    
    private int distanceX;
    private int distanceY;
    
    public MyScroller(Context ctx) {
    }
    
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.startX = startX;
        this.startY = startY;
        // dx and dy are taken as target coordinates, not offsets: start 0 and dx 100 give a
        // distance of 100, while start 40 and dx 100 give 60.
        this.distanceX = dx - startX;
        this.distanceY = dy - startY;
        this.startTime = SystemClock.uptimeMillis();
        this.duration = duration;
        isFinish = false;
        if (duration > 200)
            this.duration = 200;
    }
    
    /**
     * Returns true on every call until the end has been reached, including the call that snaps to
     * the end; after that it returns false. With start 0, distance 100 and duration 200, a call 50
     * ms in gives 0 + 100 * 50 / 200 = 25.
     */
    public boolean computeOffset() {
        boolean isScrolling = true;
        if (isFinish == true)
            return false;
        long passTime = SystemClock.uptimeMillis() - startTime;
        if (passTime < duration) {
            // The multiply happens in long arithmetic before the division, so small elapsed times
            // are not truncated to zero first.
            currX = (int) (startX + distanceX * passTime / duration);
            currY = (int) (startY + distanceY * passTime / duration);
        } else {
            currX = startX + distanceX;
            currY = startY + distanceY;
            isFinish = true;
        }
        return isScrolling;
    }
    
    public int getCurrX() {
        return currX;
    }
    public void setCurrX(int currX) {
        this.currX = currX;
    }
    public int getCurrY() {
        return currY;
    }
    public void setCurrY(int currY) {
        this.currY = currY;
    }
    
}
