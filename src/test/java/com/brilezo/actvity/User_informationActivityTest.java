/*
 * Opens User_informationActivity for user "1" against a local ApiServer started before and stopped
 * after the test. The nickname comes from the intent extras, while the sex, birthday, real name
 * and area come from the user row that the test edits first. The final tap checks that the content
 * entry starts User_AnswersActivity with the same user id.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class User_informationActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Runs after the server is up and before any screen is built.
        OldUser.freshAreas();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Another user's page (as a question's author link opens it): the profile from user.his.get; "Ta的问答" opens their questions. */
    @Test
    public void showsAnotherUsersProfile() throws Exception {
        // District code 440305 is expected to come back as 广东省 深圳市 南山区 in the city field.
        OldUser.userById(server, "1").put("user_district", "440305");
        OldUser.userById(server, "1").put("user_realname", "王小美");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_informationActivity.class)
                .putExtra("u_id", "1").putExtra("cover", "").putExtra("nickname", "小美");
        User_informationActivity his = Robolectric.buildActivity(User_informationActivity.class, intent).setup().get();
        // The nickname is given in the intent, so it is checked at once, before the wait for the
        // server's reply.
        assertTrue(Hosted.shows(his.findViewById(R.id.my_nickname), "小美"));
        waitFor(OldUser.shows(his, "爱美的人运气不会差"));
        assertTrue(Hosted.shows(his.findViewById(R.id.user_sex), "女"));
        assertTrue(Hosted.shows(his.findViewById(R.id.user_birthday), "1995-06-18"));
        assertTrue(Hosted.shows(his.findViewById(R.id.user_name), "王小美"));
        assertTrue(Hosted.shows(his.findViewById(R.id.user_city), "广东省 深圳市 南山区"));

        // The u_id given to this screen comes back out as the user_id extra of the answers screen.
        his.findViewById(R.id.content).performClick();
        Intent answers = shadowOf(his).getNextStartedActivity();
        assertEquals(User_AnswersActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals("1", answers.getStringExtra("user_id"));
    }
}
