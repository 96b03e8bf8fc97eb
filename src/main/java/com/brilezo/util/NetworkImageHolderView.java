/*
 * Supplies one image page to a ConvenientBanner holder. createView builds a SimpleDraweeView that
 * shows a default drawable as placeholder and failure image and uses focus-crop scaling, and keeps
 * it in draweeView; UpdateUI later loads a string URL into that same view, so createView must run
 * first.
 */
package com.brilezo.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;

public class NetworkImageHolderView  implements Holder<String> {
    private SimpleDraweeView draweeView;

    //自定义高度
    private int height = 350;

    public NetworkImageHolderView() {
    }

    public NetworkImageHolderView(int height) {
        this.height = height;
    }

    @Override
    public View createView(Context context) {
        draweeView = new SimpleDraweeView(context);
        draweeView.getHierarchy().setPlaceholderImage(R.drawable.android_common_default_1);
        draweeView.getHierarchy().setFailureImage(ContextCompat.getDrawable(context, R.drawable.android_common_default_1));
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        return draweeView;
    }

    @Override
    public void UpdateUI(Context context, final int position, String data) {
        // Loads with a fixed width of 750 and the height field, which is 350 unless the second
        // constructor set another value.
        ImgUitl.setImageUri(draweeView, Uri.parse(data), 750, height);
    }
}
