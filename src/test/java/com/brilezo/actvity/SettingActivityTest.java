/*
 * Checks the settings screen against a local API server. A signed-in run covers the push switch,
 * the cache size and its clearing, the update check and logout. A second test checks that the
 * switch keeps its thumb position and top image across a later layout. A third, signed out, checks
 * that the logout row is hidden and that each link row starts its screen. Switch taps are bare
 * ACTION_UP events sent to its third child, and the main looper is idled for a set time before the
 * switch is read.
 */
package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.FeedBackActivity;
import com.brilezo.activity.TwoCodeCardActivity;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.OnOffView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // animations an earlier test left running (its looper since reset) would hold back the switch's animation
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Push off, cache size and clearing, the update check, then logging out with the confirmation. */
    @Test
    public void settingsAndLogout() throws Exception {
        Hosted.signIn(server, "1");
        // A user token is written to shared preferences so logout has stored user info to remove;
        // the later check expects it to read back null.
        SharedPrefUtil.addInfo(AppContext.context, java.util.Collections.singletonMap("user_token", "t"));
        // 4096 bytes make 4096 / 1024 = 4.00K, the size the cache row must show.
        FileOutputStream out = new FileOutputStream(new File(com.brilezo.util.FileUtil.createSDCardDir(), "big.bin"));
        out.write(new byte[4096]);
        out.close();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = setting.findViewById(R.id.setting_click_clear_cache_text);
        assertEquals("4.00K", cache.getText().toString());
        assertTrue(Hosted.shows(setting.findViewById(R.id.setting_check_update_text), "2.0.0"));

        // the switch starts on; a tap on its thumb turns push off
        ViewGroup onOff = setting.findViewById(R.id.setting_msgput_onoff);
        // Only an up event is sent, with down time 0 and the current uptime as event time, and the
        // switch takes it as a tap.
        onOff.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // A full second of idling lets the switch settle before the stored value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The default passed is true, so false here must come from a stored value.
        assertFalse(SharedPrefUtil.getBooleanGuide(setting, "msgpush", true));

        setting.findViewById(R.id.setting_click_clear_cache).performClick();
        // After clearing, the row shows 0K, without the two decimals the nonzero size had.
        assertEquals("0K", cache.getText().toString());

        setting.findViewById(R.id.setting_check_update).performClick();
        // The main looper is idled so a result handled on it is shown before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.setting_exit_login).performClick();
        OldUser.click(ShadowDialog.getLatestDialog(), "确定");
        assertFalse(AppContext.isLogin());
        assertEquals(null, SharedPrefUtil.getUserInfoFromSharePre(setting));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    /** After a later layout the switch still shows its state: the one set from the settings, then the one a tap gave. */
    @Test
    public void theSwitchShowsItsStateAfterALayout() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        OnOffView onOff = setting.findViewById(R.id.setting_msgput_onoff);
        // setOFF is called after setup, and a short idle lets the thumb reach its place.
        onOff.setOFF();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View thumb = onOff.getChildAt(2);
        // Off puts the thumb nearer the left edge: its left gap is smaller than the gap between
        // its right side and the switch's width.
        assertTrue(thumb.getLeft() < onOff.getWidth() - thumb.getRight());
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The layout is requested after the tap has settled, so the checks below show the on state
        // survives a relayout.
        onOff.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(thumb.getLeft() > onOff.getWidth() - thumb.getRight());
        ImageView top = (ImageView) onOff.getChildAt(1);
        // Child 1 is the top image. Full alpha and the on background show it displays the on
        // state.
        assertEquals(1f, top.getAlpha(), 0f);
        assertEquals(R.drawable.android_setting_msgput_on_bg, shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    /** Signed out there is no logout row; each link row opens its screen, and each shows its text. */
    @Test
    public void linksOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.setting_exit_login).getVisibility());
        // Each row holds a view id, the screen it must start, and text that screen must show, or
        // null to skip building that screen.
        Object[][] links = {
                {R.id.setting_contact_us, FeedBackActivity.class, null},
                {R.id.setting_app_two_code_card, TwoCodeCardActivity.class, null},
                {R.id.setting_app_service_terms, ServiceTermsActivity.class, "服务条款"},
                {R.id.setting_app_service_promise, ServicePromiseActivity.class, "服务保障"},
                {R.id.setting_about_us, AboutUsActivity.class, "V2.0.0"},
                {R.id.setting_about_us_sec, AboutUsNewActivity.class, "关于我们"},
        };
        for (Object[] link : links) {
            setting.findViewById((Integer) link[0]).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            if (link[2] != null) {
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<Activity>) link[1], started).setup().get();
                assertTrue(link[2].toString(), Hosted.shows(screen.getWindow().getDecorView(), link[2].toString()));
            }
        }
        // the terms screen's two tabs hold the two texts of the assets
        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class).setup().get();
        assertTrue(((TextView) terms.findViewById(R.id.service_terms_content_protocol)).getText().toString().contains("协议"));
        assertTrue(((TextView) terms.findViewById(R.id.service_terms_content_terms)).getText().length() > 0);
    }
}
