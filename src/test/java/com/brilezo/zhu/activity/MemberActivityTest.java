/*
 * Signs in, opens MemberActivity for customer id 2 and, once the name appears, checks each card
 * text anywhere in the window, naming the missing text on failure.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brilezo.Hosted;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The member's card; an empty balance shows as 0元. */
    @Test
    public void showsTheMember() throws Exception {
        Hosted.signIn(server, "3");
        View page = Store.open(MemberActivity.class, "customerId", "2").getWindow().getDecorView();
        // Waiting for the name first means the card has loaded before the other texts are
        // searched.
        Store.waitShows(page, "陈静");
        // "0元" is the empty balance shown as zero, beside other card values such as the "860.00元"
        // amount.
        for (String text : new String[]{"VIP0002", "银卡会员", "0元", "860.00元", "1995-08-02", "13900000002", "2026-12-17 14:00"})
            assertTrue(text, shows(page, text));
    }
}
