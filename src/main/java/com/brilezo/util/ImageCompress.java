/*
 * Makes a smaller JPEG copy of an image file and returns where it was written.
 * getCompressImagePath first reads only the bounds, decodes at a reduced sample size, and hands
 * the bitmap to compressImage, which lowers JPEG quality step by step and writes the bytes to a
 * file. When that write fails, the caller gets srcPath back instead.
 */
package com.brilezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompress {

    public static String getCompressImagePath(final String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        // 按宽度1080计算缩放比
        int inSampleSize = newOpts.outWidth / 1080;
        if (inSampleSize < 1)
            inSampleSize = 1;
        newOpts.inSampleSize = inSampleSize;// 设置缩放比例
        newOpts.inJustDecodeBounds = false;
        // 按缩放比例读入图片
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        File targetFile = new File(srcPath);
        String path = compressImage(bitmap, targetFile.getName());// 压缩好比例大小后再进行质量压缩
        // A compressed copy that could not be written gives way to the original picture.
        return path != null ? path : srcPath;
    }

    private static String compressImage(Bitmap image, String name) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Quality runs 100, 100, 80, 60, 40, 20, because the first pass inside the loop repeats
        // 100. Once options drops to 10 the loop ends, so the bytes kept come from the last
        // compress even if still over 200 KB. The size test uses whole kilobytes, so 205824 bytes
        // (201 KB) is the smallest size that triggers another pass.
        while (os.toByteArray().length / 1024 > 200 && options > 10) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            os.reset();// 清空os
            image.compress(Bitmap.CompressFormat.JPEG, options, os);// 按options%压缩，把压缩后的数据存放到os中
            if (options > 30) {
                options -= 20;
            } else {
                options = 10;
            }
        }

        String[] tempFiles =  name.split("/.");
        if (tempFiles!= null && tempFiles.length>1) {
            name = tempFiles[0];
        }

        File file = new File("/storage/emulated/0");
        if (file.exists()) {
            File childFile = new File("/storage/emulated/0/temp");
            if (!childFile.exists()) {
                childFile.mkdir();//创建目录
            }
        }
        File writeFile = null;
        // With the shared storage root present, the copy goes to its temp folder under the source
        // file name. Otherwise File.createTempFile makes a new .jpg in the default temporary
        // directory.
        if (file.exists()) {
            writeFile = new File("/storage/emulated/0/temp/"+ name);
            if (writeFile.exists()) {
                try {
                    writeFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                writeFile = File.createTempFile("123", ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(writeFile);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writeFile.getAbsolutePath();
    }
}
