/*
 * Sends one real request through OkHttpUtil with an HttpCallback tied to a throwaway
 * pull-to-refresh list, then watches what the list shows or what the callback receives. The first
 * test starts no server, so the request cannot connect; the others start an API server and stop it
 * in finally. The stale-token test also checks the token AppContext holds after the retry.
 */
package com.brilezo.network;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.model.Home;
import com.brilezo.model.Token;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

/** How a request's outcome shows in a list: the status views of the pull-to-refresh list, and the token retry. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    /**
     * One-element array so the anonymous callback can hand its result to the test thread, which
     * polls it.
     */
    private final Home[] answer = new Home[1];

    private PullToRefreshListView send(String method) {
        // A bare activity hosts the list so the status views the callback puts in it are attached
        // and can be searched.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        activity.setContentView(list);
        Map<String, Object> params = new HashMap<>();
        params.put("city_code", "0755");
        // A POST of the named method with city code 0755; the callback gets the list so it can
        // show status in it.
        OkHttpUtil.getInstance().post().host(Host.API).method(method).params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, Home>(list) {
                    @Override
                    public void onSuccess(Home home) {
                        answer[0] = home;
                    }
                });
        return list;
    }

    private static void waitForText(final PullToRefreshListView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, text);
            }
        });
    }

    @Test
    public void noServerShowsTheNoNetworkView() throws Exception {
        // With no server started the request fails to connect, and the list shows the no-network
        // text.
        waitForText(send("app.index"), "美人儿，你木有网啦");
    }

    @Test
    public void anErrorStatusShowsTheServerErrorView() throws Exception {
        ApiServer server = Hosted.startServer();
        try {
            // An unknown method name makes the server answer with an error status, shown as the
            // server-error text.
            waitForText(send("no.such.method"), "网络不给力，稍后再试吧");
        } finally {
            server.stop();
        }
    }

    /** A token the server no longer knows (status 102) is dropped, a new one fetched, and the request sent again. */
    @Test
    public void aRefusedTokenIsRenewedAndTheRequestRetried() throws Exception {
        ApiServer server = Hosted.startServer();
        try {
            Token stale = new Token();
            stale.setAccess_token("old");
            stale.setSecret_token("old.secret");
            // The stale pair is installed so the first request goes out with it and is refused.
            AppContext.setToken(stale);
            send("app.index");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer[0] != null;
                }
            });
            // A parlor name in the answer shows the request succeeded after the token was renewed.
            assertEquals("丽人坊美容院", answer[0].getParlors().get(0).getName());
            assertTrue(AppContext.getToken().availableToken());
            // The renewed token must differ from the refused one, not merely be valid.
            assertTrue(!"old".equals(AppContext.getToken().getAccess_token()));
        } finally {
            server.stop();
        }
    }
}
