/*
 * Tests the home of com.brilezo.activity.MainActivity, the layout without the sections checked by
 * Fragment_HomeTest. start() builds the screen and waits until the canon 按摩手法入门 is shown, so every
 * test begins with a loaded home in main and home. next() reads and removes the intent the last
 * tap started, and assertOpens and route are built on it. The tests cover the screens that taps
 * and banner link types open, the city picker round trip through a result intent, and a canon like
 * recorded on the server.
 */
package com.brilezo.fragment;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.ActivitysActivity;
import com.brilezo.activity.ActivitysDetailActivity;
import com.brilezo.activity.CityActivity;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.activity.MainActivity;
import com.brilezo.activity.QuestionDetailActivity;
import com.brilezo.activity.QuestionListActivity;
import com.brilezo.activity.SearchActivity;
import com.brilezo.activity.ServingDetailActivity;
import com.brilezo.actvity.WebActivity;
import com.brilezo.model.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ApiServer server;
    private MainActivity main;
    /**
     * The center_layout view holds the home fragment; setup and the city test read its text.
     */
    private View home;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.findViewById(R.id.center_layout);
        // The wait is done in setup, so any test can tap rows and buttons right away.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(home, "按摩手法入门");
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees a new start or null
     * if nothing was started.
     */
    private Intent next() {
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Taps the view and compares only the class name of the screen it started.
     */
    private void assertOpens(Class<?> screen, View tapped) {
        tapped.performClick();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /** The home's taps: search, more, shortcuts, a question, a canon, an advert and a banner open their screens. */
    @Test
    public void tapsOpenTheirScreens() throws Exception {
        // LinearLayout_answers_id is part of the other home layout, so it must be absent here.
        assertNull("generation B's sections", main.findViewById(R.id.LinearLayout_answers_id));
        assertOpens(SearchActivity.class, main.findViewById(R.id.home_search_id));
        assertOpens(QuestionListActivity.class, main.findViewById(R.id.question_head_title_more));
        ViewGroup shortcuts = main.findViewById(R.id.home_shortcut_id);
        assertOpens(QuestionListActivity.class, shortcuts.getChildAt(0));
        assertOpens(ActivitysActivity.class, shortcuts.getChildAt(3));
        ListView questions = main.findViewById(R.id.home_listview_questions_id);
        // The first question row sits at position getHeaderViewsCount(), and its id reaches the
        // detail screen as an int extra, 2.
        questions.performItemClick(questions.getChildAt(0), questions.getHeaderViewsCount(), 0);
        Intent question = next();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(2, question.getIntExtra("id", 0));
        ListView canons = main.findViewById(R.id.home_listview_collection);
        // This list is clicked at position 0 with no header offset, and its first row is canon 4.
        canons.performItemClick(canons.getChildAt(0), 0, 0);
        Intent canon = next();
        assertEquals(KnowledgeDetailActivity.class.getName(), canon.getComponent().getClassName());
        assertEquals("4", canon.getStringExtra("id"));
        assertEquals("按摩手法入门", canon.getStringExtra("title"));
        main.findViewById(R.id.home_advertising_2).performClick();
        Intent advert = next();
        assertEquals(WebActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/page/food", advert.getStringExtra("url"));
        // the first banner links a canon
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent banner = next();
        assertEquals(KnowledgeDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1", banner.getStringExtra("id"));
    }

    /**
     * Calls ShowActivity on the fragment that sits in center_layout, with a linkData built from
     * the arguments, and returns what it started, or null if it started nothing.
     */
    private Intent route(String type, String id, String link, String info) {
        Banner.linkData data = new Banner.linkData();
        data.setId(id);
        data.setLink(link);
        data.setInfo(info);
        ((BaseFragment) main.getFragmentManager().findFragmentById(R.id.center_layout)).ShowActivity(type, data);
        return next();
    }

    /** A banner's link type names the screen it opens and what that screen is given; an unknown type opens nothing. */
    @Test
    public void bannerLinksRouteByType() {
        // A Question link passes its id as an int, while beautyParlor and beautyCanon pass it as a
        // String.
        assertEquals(3, route("Question", "3", "", "").getIntExtra("id", 0));
        assertEquals(ActivitysDetailActivity.class.getName(), route("activity", "2", "", "").getComponent().getClassName());
        // For type url the link field, not the id, becomes the started page's url.
        assertEquals("http://127.0.0.1:8765/page/food", route("url", "", "http://127.0.0.1:8765/page/food", "").getStringExtra("url"));
        assertEquals("4", route("beautyParlor", "4", "", "").getStringExtra("id"));
        assertEquals(ServingDetailActivity.class.getName(), route("beautyParlorService", "1", "", "").getComponent().getClassName());
        assertEquals("2", route("beautyCanon", "2", "", "").getStringExtra("id"));
        // For type info the HTML in info becomes the description, under the fixed title 内容详情.
        Intent info = route("info", "", "", "<p>美粒儿春季护肤节</p>");
        assertEquals(WebActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("<p>美粒儿春季护肤节</p>", info.getStringExtra("description"));
        assertEquals("内容详情", info.getStringExtra("title"));
        // coupon is not a type that ShowActivity handles, so no intent is queued and next() gives
        // null.
        assertNull(route("coupon", "1", "", ""));
    }

    /** The city label opens the picker with the located city; another city picked reloads the home for it. */
    @Test
    public void pickingACityReloadsTheHome() throws Exception {
        main.findViewById(R.id.home_head_city_id).performClick();
        // The picker is started for a result, so it is read from the for-result queue with the
        // current city's name and code.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("深圳市", pick.intent.getStringExtra("cityName"));
        assertEquals("0755", pick.intent.getStringExtra("cityCode"));
        // Sending back 0411 as the result is what makes the home load 大连市.
        Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("cityCode", "0411").putExtra("cityName", "大连市"));
        // Waits until a 大连 parlor appears, and then checks the city label and that city's
        // question.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(home, "海韵美容院");
            }
        });
        assertTrue(shows(home, "大连市"));
        assertTrue(shows(home, "冬天需要防晒吗？"));
    }

    /** Liking a canon is stored once and counted on its row. */
    @Test
    public void likingACanon() throws Exception {
        Hosted.signIn(server, "1"); // the home's requests already gave the app its token
        ListView canons = main.findViewById(R.id.home_listview_collection);
        // The like counter of the first canon row, which is canon 4; the test polls its text until
        // it changes.
        final TextView assist = canons.getChildAt(0).findViewById(R.id.adapter_knowledge_assist);
        // The count starts at 2 and must reach 3 after one tap.
        assertEquals("2", assist.getText().toString());
        assist.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(assist.getText().toString());
            }
        });
        JSONObject canon = null;
        // The server's canon 4 row must also show 3, so the like was stored, not just displayed.
        for (Object o : server.table("canons")) if (((JSONObject) o).getIntValue("id") == 4) canon = (JSONObject) o;
        assertEquals(3, canon.getIntValue("assist"));
        int liked = 0;
        // Exactly one like row for user "1" means the tap was recorded once.
        for (Object o : server.table("canon_assists")) if ("1".equals(((JSONObject) o).getString("user_id"))) liked++;
        assertEquals(1, liked);
    }
}
