/*
 * Manages app-owned temp folders and cache size: the photo and upload folders sit under
 * createSDCardDir, which prefers the external cache and falls back to the internal cache. Clearing
 * walks those trees with deleteDir. Size reports sum file lengths through getFolderSize and then
 * format them with getFormatSize. Bitmap work is handed to BitmapTools.
 */
package com.brilezo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.utils.BitmapTools;

import java.io.File;

/**
 * 文件工具: 拍照、上传临时目录和缓存
 * 临时目录都在应用的外部缓存目录下, 清除缓存时一起删除
 */
public class FileUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 拍照图片目录
    public static String getTakePhotosDir() {
        return getDir("takephotos");
    }

    // 上传图片临时目录
    public static String getPublishTempDir() {
        return getDir("upload");
    }

    // 清除上传临时文件
    public static void clearUploadTemp() {
        deleteDir(new File(getPublishTempDir()));
    }

    // 外部缓存目录(没有时用内部缓存目录)
    public static String createSDCardDir() {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback; AppContext.context has to be set before any call.
        File root = AppContext.context.getExternalCacheDir();
        if (root == null) {
            root = AppContext.context.getCacheDir();
        }
        root.mkdirs();
        return root.getPath();
    }

    private static String getDir(String name) {
        File dir = new File(createSDCardDir(), name);
        // mkdirs runs every time and its result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir.getPath();
    }

    public static Bitmap CompressPictureToBitmap(String path, int size) {
        return BitmapTools.CompressPictureToBitmap(path, size);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapTools.saveBitmap(bitmap, path);
    }

    public static String getAutoFileOrFilesSize(String path) {
        return getFormatSize(getFolderSize(new File(path)));
    }

    /**
     * Adds the internal cache and, when present, the external cache.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 清除缓存并显示剩余大小
    public static void clearCache(Activity activity, TextView textView) {
        clearAllCache(activity);
        // Measures only createSDCardDir, which is the external cache when present, so the shown
        // size can leave out the internal cache.
        textView.setText(getAutoFileOrFilesSize(createSDCardDir()));
    }

    // 删除目录下的所有文件, 目录本身保留
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete removes a directory only when it is empty.
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A plain file or a missing path lands here; length() gives 0 for a missing one.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Example: 512 bytes is 0.5 KB and returns "0K"; 3145728 bytes is 3072 KB, then 3 MB, and
        // returns "3.00M". String.format uses the default locale, so the decimal mark can be a
        // comma.
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format("%.2fK", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format("%.2fM", mb);
        }
        return String.format("%.2fG", gb);
    }
}
