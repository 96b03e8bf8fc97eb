/*
 * Static bitmap helpers: resolve a Uri to a file path, decode a file at reduced resolution, write
 * a bitmap out as JPEG, and cut a centred square thumbnail. CompressPicture is the fixed-size
 * entry point, delegating to CompressPictureToBitmap with an 800-pixel limit on the longer side.
 */
package com.brilezo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 取路径、压缩、保存、裁剪
 */
public class BitmapTools {

    /**
     * Uri 转成文件路径(file: 或图库的 content:)
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path, the same as a file: Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Any other scheme is queried for the media DATA column; a null cursor or an empty result
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 按长边不超过 size 解码图片, 失败返回 null
     */
    public static Bitmap CompressPictureToBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits: 3000x2000 with size 800 gives 3000, then
        // 1500, then 750, so the sample is 4 and the decode is 750x500. An unreadable file leaves
        // the bounds at -1, so the loop is skipped and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap CompressPicture(String path) {
        return CompressPictureToBitmap(path, 800);
    }

    /**
     * 保存为 JPEG, 写入失败返回 false
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Missing parent directories are created first so the stream can open; an open or write
        // error is reported as false.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The result is compress's own success flag, at JPEG quality 90 of 100.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从中间裁出 size x size 的缩略图
     */
    public static Bitmap CropPictureToCenter(Bitmap bitmap, int size) {
        // Scales the bitmap so its shorter side fills size, then takes the centred size x size
        // region.
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }
}
