package com.brilezo.actvity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

/** Helpers of the tests of generation B's account screens. */
class OldUser {
    /**
     * The area database is copied from res/raw into the app's data directory (which a device always has) only when
     * there is no copy yet: each test starts from the bundled one.
     */
    static void freshAreas() {
        java.io.File dir = new java.io.File(com.brilezo.database.DBManager.DB_PATH);
        dir.mkdirs();
        new java.io.File(dir, com.brilezo.database.DBManager.DB_NAME).delete();
    }

    /** Clicks the button of the dialog that shows the text. */
    static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The code the server "sent" (logged) to the number for the purpose. */
    static String sms(ApiServer server, String number, String type) {
        for (Object o : server.table("sms")) {
            JSONObject sms = (JSONObject) o;
            if (number.equals(sms.getString("number")) && type.equals(sms.getString("type"))) return sms.getString("code");
        }
        return null;
    }

    /** The stored user of a mobile number, or null. */
    static JSONObject user(ApiServer server, String mobile) {
        for (Object o : server.table("users"))
            if (mobile.equals(((JSONObject) o).getString("user_mobile"))) return (JSONObject) o;
        return null;
    }

    static JSONObject userById(ApiServer server, String id) {
        for (Object o : server.table("users"))
            if (id.equals(((JSONObject) o).getString("user_id"))) return (JSONObject) o;
        return null;
    }

    static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hosted.shows(a.getWindow().getDecorView(), text);
            }
        };
    }

    static Callable<Boolean> shows(final View v, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hosted.shows(v, text);
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    /** Runs the main looper and its clock (screens close a little after their answers) until the activity finishes. */
    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return activity.isFinishing();
            }
        };
    }
}
