/*
 * Shows a full-screen pager of remote images on a black background, taking the URL strings and the
 * starting index from the launching intent. The anonymous adapter builds one PhotoDraweeView for
 * each page when the pager asks for it. It loads that page's URL through a Fresco controller and
 * passes the final image size to the view once the image is set. Every page reports its taps back
 * to this activity, and either tap callback ends it.
 */
package com.quatalix.component.ScanPhotoView;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 多张图片预览：extras "urls"（String[]）和 "position"（先显示第几张），左右翻页，每张可缩放，单击关闭。
 */
public class ScanPhotosActivity extends AppCompatActivity implements OnPhotoTapListener, OnViewTapListener {
    public static final String URLS = "urls";
    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the adapter below captures this array, so the page count and each page's
        // URL come from it for the life of the activity.
        final String[] urls = getIntent().getStringArrayExtra(URLS);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PhotoDraweeView photoDraweeView = new PhotoDraweeView(ScanPhotosActivity.this);
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                controller.setUri(Uri.parse(urls[position]));
                controller.setOldController(photoDraweeView.getController());
                controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // imageInfo may be null, and then no size is sent; otherwise the width and
                        // height go to the view's update.
                        if (imageInfo != null) {
                            photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                });
                photoDraweeView.setController(controller.build());
                photoDraweeView.setOnPhotoTapListener(ScanPhotosActivity.this);
                photoDraweeView.setOnViewTapListener(ScanPhotosActivity.this);
                // The page fills the pager, and it must be added to the container here because the
                // pager only keeps the returned object.
                container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return photoDraweeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The adapter is already set, so the start index applies to it; a missing extra opens the
        // first page.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
        setContentView(viewPager);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
}
