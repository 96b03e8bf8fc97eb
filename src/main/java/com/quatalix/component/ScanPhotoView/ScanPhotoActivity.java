/*
 * Full-screen image preview. onCreate reads a url and an optional Type from the launching Intent
 * and turns them into a Uri whose scheme depends on the Type. It loads that Uri into a
 * PhotoDraweeView through a Fresco controller. When the final image arrives, its pixel size is
 * passed to the view's update. Any tap on the photo finishes the activity.
 */
package com.quatalix.component.ScanPhotoView;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brilezo.component.R;

import java.io.Serializable;

/**
 * 图片预览放大
 */

public class ScanPhotoActivity extends AppCompatActivity {
    public static final String URL = "url";
    public static final String TYPE = "type";
    private String url;//如果是本地路径，则传入的时候使用file:///
    private Type type;//默认不用也是web

    private PhotoDraweeView mPhotoDraweeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_photo);

        url = getIntent().getStringExtra(URL);
        // getSerializableExtra returns null when the caller put no Type, and the branch below
        // handles that case.
        type = (Type) getIntent().getSerializableExtra(TYPE);

        mPhotoDraweeView = (PhotoDraweeView) findViewById(R.id.activity_scan_photo_drawee);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();

        Uri uri;
        // A missing Type is handled like HTTP: the url is parsed exactly as passed.
        if (type == null) {
            uri = Uri.parse(url);
        } else {
            switch (type) {
                case HTTP:
                // default shares the HTTP branch, so any Type other than FILE and RES also parses
                // the url unchanged.
                default:
                    uri = Uri.parse(url);
                    break;
                case FILE:
                    uri = Uri.parse("file:///" + url);
                    break;
                case RES:
                    uri = Uri.parse("res:///" + url);
                    break;
            }
        }
        controller.setUri(uri);
        // Passing the view's current controller lets Fresco reuse it instead of always building a
        // fresh one.
        controller.setOldController(mPhotoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The image info can be null. The view field is also checked before it is used.
                if (imageInfo == null || mPhotoDraweeView == null) {
                    return;
                }
                // Gives the view the image's intrinsic width and height.
                mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });

        mPhotoDraweeView.setController(controller.build());

        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    public static enum Type implements Serializable {
        FILE, HTTP, RES
    }
}
