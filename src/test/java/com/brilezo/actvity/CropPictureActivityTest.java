/*
 * Follows a cover change from start to end. A 1600×1000 red bitmap is saved to the cache as the
 * picked picture. The profile's head row and its popup pick choice start a gallery pick, the
 * result is fed back, and the crop activity is built from the intent the profile then starts.
 * Confirming the crop must upload the picture: the user's user_cover on the server must match the
 * signed-in user info, and opening that address must return bytes.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.utils.BitmapTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CropPictureActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldUser.freshAreas();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A picture picked from the gallery in "我的资料" is cropped and uploaded as the cover; the new cover address is read back. */
    @Test
    public void uploadsTheCroppedPictureAsTheCover() throws Exception {
        Hosted.signIn(server, "1");
        File picked = new File(AppContext.context.getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        BitmapTools.saveBitmap(photo, picked.getPath());
        // The picked file's size is kept so the test can show later that the file was left as it
        // was while the crop got a different path.
        long pickedSize = picked.length();

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.userinfo_head).performClick();
        UserInfoActivityTest.popup().getContentView().findViewById(R.id.popu_window_picture_choose_choise).performClick();
        // Moving the main looper on by 150 ms lets work posted with a delay up to that time run
        // before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertNotEquals("the crop gets a compressed copy", picked.getPath(), crop.getStringExtra("path"));
        assertEquals("the picked photo is left as it was", pickedSize, picked.length());

        CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        assertNull("generation A's crop view", cropper.findViewById(R.id.activity_crop_picture_cpv));
        // Idling the main looper before tapping OK lets work posted during setup finish first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.crop_picture_ok).performClick();
        // Waits for the crop screen to finish before the server's user row is read.
        waitFor(OldUser.finished(cropper));
        String cover = OldUser.userById(server, "1").getString("user_cover");
        assertTrue(cover, cover.contains("/files/"));
        assertEquals(cover, AppContext.getUserInfo().getUser_cover());
        // Reading one byte over the network shows the server serves the upload; read returns -1
        // when the stream is empty, so the check needs at least one byte.
        InputStream in = new URL(cover).openStream();
        assertTrue("the uploaded file is served", in.read() >= 0);
        in.close();
    }
}
