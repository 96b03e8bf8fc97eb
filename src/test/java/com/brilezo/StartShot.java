/*
 * Starts the in-process server and launches MainActivity, then waits until the text 丽人坊美容院 is
 * shown. It then draws the decor view into a bitmap and writes that bitmap out as a PNG.
 */
package com.brilezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilezo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.ApiServer;

/** The start command (README): the server replacement and the launcher, and a screenshot of what shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class StartShot {
    @Test
    public void start() throws Exception {
        ApiServer server = Hosted.startServer();
        try {
            // setup() takes the activity through to a visible window, so the decor view is laid
            // out and has a size to draw.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View root = main.getWindow().getDecorView();
            Hosted.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Hosted.shows(root, "丽人坊美容院");
                }
            });
            // The bitmap takes the decor view's laid-out size, which the w360dp-h1400dp qualifier
            // makes tall.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        } finally {
            // The server is stopped even when the wait times out or the file cannot be written.
            server.stop();
        }
    }
}
