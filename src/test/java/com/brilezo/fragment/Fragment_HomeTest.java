/*
 * Tests the 首页 of MainActivity, in the layout that has center_layout and no home_shortcut_id,
 * against a local ApiServer. The tests wait for the located city's recommended parlors and newest
 * canons, and count the home banners. They check that a city code stored in the static
 * Fragment_Home.cityCode before the screen exists still loads that city. They also check the hot
 * questions list and which screens the campaign slots start. freshProcess runs on both sides of
 * each test.
 */
package com.brilezo.fragment;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brilezo.Hosted;
import com.brilezo.actvity.MainActivity;
import com.brilezo.actvity.WebActivity;
import com.brilezo.activity.ActivitysDetailActivity;
import com.brilezo.actvity.OldScreens;
import com.brilezo.R;
import com.brilezo.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_HomeTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldScreens.freshProcess();
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
    }

    /** 首页 of generation B: the located city, its recommended parlors, the newest canons. */
    @Test
    public void homeShowsTheLocatedCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View center = main.findViewById(R.id.center_layout);
        waitShown(center, "水漾美容会所");
        // The city label is read once the parlors are shown, when it holds the located city's
        // name.
        assertEquals("深圳市", ((android.widget.TextView) main.findViewById(R.id.home_head_city_id)).getText().toString());
        assertNotNull(text(center, "丽人坊美容院"));
        // home_shortcut_id belongs to the other home layout, so it must not exist here.
        assertNull("generation A's home", main.findViewById(R.id.home_shortcut_id));
        ViewGroup tabs = main.findViewById(R.id.tab_widget);
        String labels = "";
        // Each label is followed by a space, so the expected string ends with one too.
        for (int i = 0; i < tabs.getChildCount(); i++) labels += ((android.widget.TextView) tabs.getChildAt(i)).getText() + " ";
        assertEquals("the labels of the fragments it shows", "首页 美粒宝典 问答 附近 我的 ", labels);
        // 悦颜SPA is in the same city but not recommended, so only recommended parlors may appear
        // here.
        assertNull("not recommended", text(center, "悦颜SPA"));
        assertNull("another city", text(center, "海韵美容院"));
        waitShown(center, "按摩手法入门");
        assertNotNull(text(center, "冬季补水的五个步骤"));
        // Child 1 of the banner container holds the indicator dots, one per banner.
        ViewGroup dots = (ViewGroup) ((ViewGroup) main.findViewById(R.id.homes_cycleimg_id)).getChildAt(1);
        assertEquals("one dot for each of the city's two home banners", 2, dots.getChildCount());
    }

    /** A city code kept from an earlier home (the static outlives its screen): the new home still loads that city. */
    @Test
    public void homeLoadsWithAKeptCityCode() throws Exception {
        // Set before the activity is built, so the new home starts with this code already in
        // place.
        Fragment_Home.cityCode = "0755";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitShown(main.findViewById(R.id.center_layout), "水漾美容会所");
        assertEquals("深圳市", ((android.widget.TextView) main.findViewById(R.id.home_head_city_id)).getText().toString());
    }

    /** 热门问答 (a GET of the "new url"): the city's most read questions, with their users' and experts' answer counts. */
    @Test
    public void hotQuestionsOfTheCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup hot = main.findViewById(R.id.my_ListView_answers_id);
        waitShown(hot, "换季皮肤干燥起皮怎么办？");
        // Child 0 is the most read question, and its answer counts are checked through its row
        // text.
        View first = hot.getChildAt(0);
        assertNotNull(text(first, "网友回答 1"));
        assertNotNull(text(first, "专家回答 1"));
        assertNotNull(text(hot.getChildAt(1), "脸上长痘痘该用什么洗面奶？"));
        assertNull("another city", text(hot, "冬天需要防晒吗？"));
    }

    /** 活动专栏: the city's campaign slots; slot 1 (a campaign) opens its page, slot 2 (a link) the web page. */
    @Test
    public void campaignSlotsOpenTheirPages() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends when slot 2 becomes visible, so the GONE check on slot 3 reads the loaded
        // state and not the first layout.
        Hosted.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.h_banner2).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("no slot 3", View.GONE, main.findViewById(R.id.h_banner3).getVisibility());
        // Slot 1 is a campaign and must start ActivitysDetailActivity with id "1".
        main.findViewById(R.id.img_banner1_id).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitysDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
        // Slot 2 is a link and must start WebActivity with that URL as its url extra.
        main.findViewById(R.id.img_banner2_id).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/page/class.html", started.getStringExtra("url"));
    }
}
