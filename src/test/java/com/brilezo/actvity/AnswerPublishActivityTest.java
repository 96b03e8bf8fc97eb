/*
 * Checks asking a question from the main screen's tab-2 popup. A signed-in user's question is
 * stored with the user and the user's city code. Without a user the popup leads to the login
 * instead, and the form refuses an empty question. freshProcess brackets each test, and the Guide
 * preference is stored as true before MainActivity is built.
 */
package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnswerPublishActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldScreens.freshProcess();
        // Stores the "Guide" flag as true before any MainActivity is built.
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
    }

    /** 我要提问 of tab 2's popup. */
    private Intent askFromThePopup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_window_question_put_question).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A signed-in user asks: the question is kept as the user's, in the user's city. */
    @Test
    public void askingAQuestion() throws Exception {
        // Signing in before opening the popup sends 我要提问 to the form instead of the login.
        Hosted.signIn(server, "1");
        Intent started = askFromThePopup();
        // inType 0 is what the popup passes when asking; replies pass 1.
        assertEquals(0, started.getIntExtra("inType", -1));
        AnswerPublishActivity ask = Robolectric.buildActivity(AnswerPublishActivity.class, started).setup().get();
        ((EditText) ask.findViewById(R.id.answer_pubish_edit_answer)).setText("敏感肌可以用果酸吗？");
        ask.findViewById(R.id.title_bar_right).performClick();
        // Polls until the success toast appears, since publishing waits on the server.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<?> rows = server.table("questions");
        JSONObject q = (JSONObject) rows.get(rows.size() - 1);
        assertEquals("敏感肌可以用果酸吗？", q.getString("question_content"));
        assertEquals("1", q.getString("user_id"));
        // "0755" is the city code of user 1's city.
        assertEquals("0755", q.getString("city_code"));
        assertEquals(true, ask.isFinishing());
    }

    /** Without a user, 我要提问 opens the login; an empty question is refused. */
    @Test
    public void askingNeedsAUserAndWords() throws Exception {
        // With no user signed in, the popup starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), askFromThePopup().getComponent().getClassName());
        // The form is built directly with inType 0 and a title, because the popup led to the
        // login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerPublishActivity.class).putExtra("inType", 0).putExtra("title", "提问");
        AnswerPublishActivity ask = Robolectric.buildActivity(AnswerPublishActivity.class, intent).setup().get();
        ask.findViewById(R.id.title_bar_right).performClick();
        // The refusal is checked right after the click, without waiting.
        assertEquals("请输入发布内容！", ShadowToast.getTextOfLatestToast());
    }
}
