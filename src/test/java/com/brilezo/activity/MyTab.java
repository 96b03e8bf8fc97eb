package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.Token;
import com.brilezo.network.CallProxy;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

/** Steps the account tests share: signing in as the login screen leaves the app, the "my" tab's entries, dialogs, toasts. */
public class MyTab {
    /**
     * Signs a user in as the login screen leaves the app: with a server token too (Hosted.signIn sets none, and the
     * first request without one is answered 102, on which the app drops its user).
     */
    public static void signIn(ApiServer server, String userId) throws Exception {
        OkHttpUtil.getInstance().post().host(Host.TOKEN).build().enqueue(new HttpCallback<CallbackMsg, Token>() {
            @Override
            public boolean onStart(CallProxy callProxy) {
                return true;
            }

            @Override
            public void onSuccess(Token token) {
                AppContext.setToken(token);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getToken().availableToken();
            }
        });
        Hosted.signIn(server, userId);
    }

    /** The intent the grid entry at the position of the "my" tab (tab 4 of the start screen) starts. */
    public static Intent entry(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) main.findViewById(R.id.fragment_my_gv_shop)).performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks the view under root whose text is the text (e.g. a dialog's button). */
    public static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    public static void waitForShown(final View v, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hosted.shows(v, text);
            }
        });
    }
}
