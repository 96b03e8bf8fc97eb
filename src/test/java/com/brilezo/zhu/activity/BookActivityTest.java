/*
 * Opens BookActivity for booking ids against an API server started per test and checks the texts
 * it fills in once the booking loads. Store.waitShows polls until a view shows a text, so
 * assertions run only after the asynchronous load.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertTrue;

import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = com.brilezo.Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The booking: who, what, phone, times, remark. */
    @Test
    public void showsTheBooking() throws Exception {
        BookActivity book = Store.open(BookActivity.class, "id", "1");
        // Waiting on the person's name first means the booking has been bound before the loop
        // searches the whole window.
        Store.waitShows(book.findViewById(R.id.bookdetail_tv_bookingPersion), "张丽");
        // Each text is searched anywhere under the decor view and used as the assertion message,
        // so a failure names the missing text.
        for (String text : new String[]{"补水嫩肤护理", "13900000001", "2026-12-18 10:00", "2026-12-16 09:12", "老顾客，喜欢安静的房间", "未到"})
            assertTrue(text, shows(book.getWindow().getDecorView(), text));
    }

    /** State 1 shows 已到, any other than 0 and 1 关闭. */
    @Test
    public void statesOtherThanNotArrivedAndArrivedShowClosed() throws Exception {
        // Two screens are opened at once; each loads its own booking.
        BookActivity arrived = Store.open(BookActivity.class, "id", "2");
        BookActivity closed = Store.open(BookActivity.class, "id", "3");
        Store.waitShows(arrived.findViewById(R.id.bookdetail_tv_bookingstate), "已到");
        Store.waitShows(closed.findViewById(R.id.bookdetail_tv_bookingstate), "关闭");
    }

    /** A booking the server doesn't have (an error status): the loading dialog, which can't be cancelled, closes. */
    @Test
    public void unknownBookingClosesTheLoadingDialog() throws Exception {
        Store.open(BookActivity.class, "id", "99");
        com.brilezo.Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the moments before any dialog exists; after that, the
                // latest dialog must have been shown and then closed after the error.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
