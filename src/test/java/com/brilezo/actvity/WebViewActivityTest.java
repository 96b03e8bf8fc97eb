/*
 * Starts at BeautyParlorDetailsActivity for parlor "2", served by a local ApiServer, and waits
 * until the parlor's address is shown. Tapping the address starts an intent, which the test feeds
 * into a new WebViewActivity. It then checks the title and the map URL that the WebView loads.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A parlor's address opens its place on the map page. */
    @Test
    public void parlorOnTheMap() throws Exception {
        // The details screen is the start because its address row is the only route to the map
        // page that this test drives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsActivity.class).putExtra("id", "2");
        BeautyParlorDetailsActivity details = Robolectric.buildActivity(BeautyParlorDetailsActivity.class, intent).setup().get();
        waitShown(details.getWindow().getDecorView(), "深圳市南山区科技园路88号");
        details.findViewById(R.id.b_details_address_d).performClick();
        // Reusing the captured intent means the map page gets exactly the extras the address tap
        // put there.
        WebViewActivity map = Robolectric.buildActivity(WebViewActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("水漾美容会所", ((TextView) map.findViewById(R.id.head_title)).getText().toString());
        // The parlor name is used twice: as the page title and, escaped by Uri.encode, as the name
        // parameter of the map link.
        assertEquals("http://m.amap.com/?q=113.953,22.537&name=" + Uri.encode("水漾美容会所"), shadowOf((WebView) map.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
