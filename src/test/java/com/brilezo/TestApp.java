package com.brilezo;

import com.facebook.soloader.SoLoader;

/** Robolectric has no native libraries: Fresco is told so before AppContext's own start runs. */
public class TestApp extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
