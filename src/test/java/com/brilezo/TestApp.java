package com.brilezo;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric has no native libraries: Fresco is told so before AppContext's own start runs. Each test gets a new
 * Application, but nineoldandroids keeps running animations in static lists: those of the test before are dropped.
 */
public class TestApp extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        super.onCreate();
    }
}
