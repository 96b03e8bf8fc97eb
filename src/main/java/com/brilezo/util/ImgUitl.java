/*
 * Static helpers for image display: converting dp to pixels, and pointing a Fresco
 * SimpleDraweeView at a Uri with decode-time resizing, optionally clipped to a circle. The
 * compress helper hands straight to BitmapTools, which decodes the file at reduced size.
 */
package com.brilezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brilezo.utils.BitmapTools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片工具: Fresco 加载、尺寸换算
 */
public class ImgUitl {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5, where a plain cast would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按给定尺寸解码后显示, 省内存
     */
    public static void setImageUri(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the current controller lets Fresco reuse it when the same view is rebound
        // instead of building a fresh one each time.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build());
    }

    /**
     * 显示为圆形(头像)
     */
    public static void setRoundImageUri(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        // The circle is set on the view's hierarchy, so it also stays in effect for later loads
        // into the same view.
        draweeView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        setImageUri(draweeView, uri, width, height);
    }

    public static Bitmap CompressPicture(String filePath) {
        return BitmapTools.CompressPicture(filePath);
    }
}
