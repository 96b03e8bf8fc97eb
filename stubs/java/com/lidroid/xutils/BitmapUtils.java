// Working replacement for xUtils 2 (not served): BitmapUtils loads images (OkHttp or a file) off the main thread into ImageViews.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3);
    /**
     * Images are kept only in this memory cache, and all BitmapUtils instances share it. xUtils'
     * BitmapUtils also keeps a disk cache.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Object pauseLock = new Object();
    private boolean paused;
    private int loadingImage;
    private Bitmap loadingBitmap;
    private int loadFailedImage;
    private int maxWidth;
    private int maxHeight;

    /**
     * The context is ignored in this stub, because no cache directory is set up, whereas xUtils
     * uses it for its disk cache.
     */
    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        loadingBitmap = null;
    }

    public void configDefaultLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
        loadingImage = 0;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    /** Larger images are decoded down-sampled to about this size. */
    public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** Shows the loading image, then the image at url (http(s) or a file path), or the failed image. */
    public void display(final ImageView view, final String url) {
        view.setTag(url);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loadingBitmap != null) {
            view.setImageBitmap(loadingBitmap);
        } else if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        if (url == null || url.length() == 0) {
            showFailed(view);
            return;
        }
        LOADERS.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) {
                            return; // the view now shows another url
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            showFailed(view);
                        }
                    }
                });
            }
        });
    }

    private void showFailed(ImageView view) {
        if (loadFailedImage != 0) {
            view.setImageResource(loadFailedImage);
        }
    }

    private Bitmap load(String url) {
        try {
            byte[] bytes;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    return null;
                }
                bytes = response.body().bytes();
            } else {
                BufferedSource in = Okio.buffer(Okio.source(new File(url.startsWith("file://") ? url.substring(7) : url)));
                try {
                    bytes = in.readByteArray();
                } finally {
                    in.close();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxWidth > 0 && maxHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Held back while a list scrolls (see PauseOnScrollListener). */
    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
