/*
 * Opens canon 3 under the title 防晒. It waits until the web view has been given HTML, then checks
 * that the body text and the headline are shown. The read must be counted in the canon's fit
 * column.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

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
public class KnowledgeDetailActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The canon's HTML under its title; the read is counted. */
    @Test
    public void showsTheCanonAndCountsTheRead() throws Exception {
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("id", "3").putExtra("title", "防晒")).setup().get();
        final WebView web = activity.findViewById(R.id.activity_knowledge_detail_web);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Robolectric shadow records the last loadDataWithBaseURL call, and the value
                // stays null until the screen has loaded the content.
                return Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("紫外线全年都在"));
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "防晒不只是夏天的事"));
        // After this one read, the canons row with id 3 must hold fit 4.
        assertEquals(4, Stored.rows(server, "canons", "id", 3).get(0).getIntValue("fit"));
    }
}
