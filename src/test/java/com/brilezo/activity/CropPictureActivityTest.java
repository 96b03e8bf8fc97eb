/*
 * Follows a picture from a file to the user's cover. A JPEG is written to the cache dir and passed
 * to the crop screen through the "img" extra. After the confirm button is pressed, the stored
 * cover URL, the cached user info and a download from that URL are checked. Native graphics mode
 * makes the bitmap and its JPEG compression real rather than shadowed. The second half opens the
 * main screen's fifth tab and follows the avatar into the photo viewer, waiting until that viewer
 * holds an image.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.ScanPhotoView.PhotoDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPictureActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Signs in user 1 before each test. The checks below read the cover from the first row of
        // the users table.
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The picture the profile screen hands on (extra "img", a file path) is cropped and uploaded as the cover; the viewer shows it. */
    @Test
    public void theCroppedPictureBecomesTheCover() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a 400 by 300 ARGB bitmap as a JPEG at quality 90. The stream is closed before the
        // screen reads the file.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        final CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class,
                new Intent().putExtra("img", picture.getPath())).setup().visible().get();
        // Runs the work posted to the main looper so the screen is settled before the confirm
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion message names the view that this layout is expected not to contain.
        assertNull("generation B's crop view", crop.findViewById(R.id.crop_picture_cpv));
        crop.findViewById(R.id.activity_crop_picture_tv_enter).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.isFinishing();
            }
        });
        // The upload should leave a URL under the server's /files/ path. The assertion message is
        // the stored cover itself, so a failure shows what was saved.
        String cover = ((JSONObject) server.table("users").get(0)).getString("user_cover");
        assertTrue(cover, cover.startsWith(ApiServer.address() + "/files/"));
        assertEquals(cover, AppContext.getUserInfo().getUser_cover());
        // read() returns -1 at end of stream, so a result of 0 or more shows the URL serves at
        // least one byte.
        assertTrue(new URL(cover).openStream().read() >= 0);

        // tab 我的: the avatar opens the photo viewer, which shows the uploaded picture
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        // Lets the tab switch finish before the avatar is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.common_head_cover_id).performClick();
        // The viewer is built from the intent that the avatar click started, so it gets exactly
        // the extras the main screen put into it.
        final PhotoDraweeView photo = Robolectric.buildActivity(ScanPhotoActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get().findViewById(R.id.activity_scan_photo_drawee);
        // The drawee loads its image asynchronously, so the test polls for it rather than
        // asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getHierarchy().hasImage();
            }
        });
    }
}
