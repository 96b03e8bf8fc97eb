/*
 * Opens parlor "1"'s detail page against a local API server and waits for it to load. It taps the
 * intro link and builds the intro screen from the intent the detail page started. The test then
 * checks the years, area, service count and a facility, that Wi-Fi is highlighted and bath is not,
 * and the intro HTML in the WebView.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VicinityDescriptionActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The parlor's intro page, opened from its detail page: years, area, service count, facilities, intro. */
    @Test
    public void showsTheParlorsIntro() throws Exception {
        final VicinityDetailActivity detail = Robolectric.buildActivity(VicinityDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // The bottom bar turns visible once the parlor has loaded, and the intro link is tapped
        // only after that.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.layout_vicinity_detail_bottom_id).getVisibility() == View.VISIBLE;
            }
        });
        detail.findViewById(R.id.vicinity_detail_shop_introduction_id).performClick();
        Intent open = Shadows.shadowOf(detail).getNextStartedActivity();
        VicinityDescriptionActivity intro = Robolectric.buildActivity(VicinityDescriptionActivity.class, open).setup().get();
        View root = intro.getWindow().getDecorView();
        // These are checked right after setup, with no wait, so the intro page must have its data
        // when setup ends.
        assertTrue(shows(root, "开业5年"));
        assertTrue(shows(root, "面积>200㎡"));
        assertTrue(shows(root, "项目2项"));
        assertTrue(shows(root, "茶点"));
        // color_10 is the text colour that marks a facility the parlor has; the wifi and bath rows
        // are compared against it.
        int highlighted = ContextCompat.getColor(intro, R.color.color_10);
        assertEquals(highlighted, ((TextView) intro.findViewById(R.id.vicinity_detail_device_wifi_id)).getCurrentTextColor());
        assertTrue(highlighted != ((TextView) intro.findViewById(R.id.vicinity_detail_device_bath_id)).getCurrentTextColor());
        WebView web = (WebView) intro.findViewById(R.id.content_web);
        // The intro is HTML given to loadDataWithBaseURL, read back from the shadow's last call.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("丽人坊专注面部护理"));
    }
}
