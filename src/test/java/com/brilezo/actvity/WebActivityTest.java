/*
 * Builds WebActivity twice from hand-made intents. The first intent carries a url and an empty
 * description, and the WebView must load that URL. The second has no url and only HTML in
 * description, and the HTML must reach loadDataWithBaseURL. No server is started, because the test
 * only reads what the shadow WebView recorded.
 */
package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /** A page given as a link loads the link; one given as HTML (a parlor's intro) shows the HTML. */
    @Test
    public void linkOrHtml() {
        // The description is empty here, so the url extra is what decides what the page loads.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "护肤课堂").putExtra("description", "")
                .putExtra("url", "http://127.0.0.1:8765/page/class.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        assertEquals("护肤课堂", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        assertEquals("http://127.0.0.1:8765/page/class.html", shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());

        // Without a url extra, the HTML in description is passed to the WebView as data rather
        // than loaded as an address.
        Intent html = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "丽人坊美容院").putExtra("description", "<p>丽人坊专注面部护理</p>");
        page = Robolectric.buildActivity(WebActivity.class, html).setup().get();
        assertEquals("<p>丽人坊专注面部护理</p>", shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
    }
}
