package com.brilezo.actvity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.fragment.Fragment_Home;
import com.brilezo.util.CommonUtils;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;

/** Test helpers for generation B's screens: finding a shown text, waiting for it; statics a new process would reset. */
public class OldScreens {
    /** The shown TextView under the view holding the text, or null. */
    public static TextView text(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Runs the main looper until the text shows under the view. */
    public static void waitShown(final View v, final String text) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(v, text) != null;
            }
        });
    }

    /** The row of a list (its child of the list's adapter view) that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** Statics of the screens that live as long as the process: as after a fresh start (no tap in the last 800 ms). */
    public static void freshProcess() throws Exception {
        Fragment_Home.cityCode = "";
        MainActivity.isCheckGuideShow = true;
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
    }
}
