/*
 * Shows thumbnails of locally selected images. Each Image path is turned into a file Uri and
 * loaded through ImgUitl.setImageUri. Width and height use one size, computed once per adapter
 * from 80dp. A null list counts as empty, and each row's id is its position.
 */
package com.brilezo.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilezo.R;
import com.brilezo.model.Image;
import com.brilezo.util.ImgUitl;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * 已选的本地图片（发布问题、评论时的缩略图）
 */
public class SelectedImagesAdapter extends BaseAdapter {
    private List<Image> list;
    private LayoutInflater inflater;
    private int size;

    public SelectedImagesAdapter(Activity activity, List<Image> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(activity);
        // Converted once in the constructor and reused as both width and height for every
        // thumbnail.
        this.size = ImgUitl.dip2px(activity, 80);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_selected_image, parent, false);
        }
        // The view is looked up on every bind because rows do not cache a holder.
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.adapter_selected_image_iv);
        // Uri.fromFile builds a file-scheme Uri from the stored path.
        ImgUitl.setImageUri(image, Uri.fromFile(new File(list.get(position).getPath())), size, size);
        return convertView;
    }
}
