/*
 * Publishes a new service from the online shop and checks what the server stores. The path starts
 * at the shop's submit button and goes through PublishingServiceActivity. There the form's fields
 * are filled, the photo picker is answered in two steps and the form is submitted. The test then
 * checks the toast, the result code and the last row of the "services" table.
 */
package com.brilezo.activity.sma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PublishingServiceActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Merchant.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 发布服务 from the online shop: name, spec, price, the default synopsis and one picked photo make a new service on sale. */
    @Test
    public void publishingANewService() throws Exception {
        OnlineAtoreActivity shop = Robolectric.buildActivity(OnlineAtoreActivity.class).setup().get();
        Merchant.waitShown(shop.findViewById(android.R.id.content), "周末到店护理，会员八折。");
        // layout_submit starts the form with the parlor's id "1" as its "id" extra.
        shop.findViewById(R.id.layout_submit).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));

        final PublishingServiceActivity form = Robolectric.buildActivity(PublishingServiceActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.service_name)).setText("玫瑰精油按摩");
        ((EditText) form.findViewById(R.id.service_specification)).setText("60分钟");
        ((EditText) form.findViewById(R.id.service_price)).setText("198");
        // The photo button first starts PermissionActivity; answering it with code 0 and no data
        // lets the form go on to start the picker.
        form.findViewById(R.id.select_photos).performClick();
        Intent permission = shadowOf(form).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        shadowOf(form).receiveResult(permission, 0, null);
        // Writes a real 40 by 20 JPEG to a temp file, so the picked path points at an image the
        // form can read.
        File photo = File.createTempFile("cover", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's reply lists the picked paths under "select_result", just the one file here.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));

        form.findViewById(R.id.tb_submit).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing marks that the publish request has been answered.
                return form.isFinishing();
            }
        });
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONArray services = server.table("services");
        // The new service is the last row of the table.
        JSONObject stored = services.getJSONObject(services.size() - 1);
        assertEquals("1", stored.getString("bp_id"));
        // price_show joins price and spec: 198 and "60分钟" give "¥198/60分钟".
        assertEquals("¥198/60分钟", stored.getString("price_show"));
        assertEquals(1, stored.getIntValue("is_sell"));
        // The synopsis was left as the form's default, which holds "欢迎您到店体验！".
        assertTrue(stored.getString("intro").contains("欢迎您到店体验！"));
        // The stored cover is a server path containing "/files/", not the local temp path.
        assertTrue(stored.getString("cover").contains("/files/"));
    }
}
