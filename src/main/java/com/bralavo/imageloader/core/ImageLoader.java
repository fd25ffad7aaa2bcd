package com.bralavo.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url (http, https, file, ...) through java.net.URL on background threads and
 * keeps the decoded bitmaps in memory, so an image already loaded is answered without reading it
 * again. Every answer comes to the listener on the main thread.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Decoded bitmaps by url, sized in KB, up to an eighth of the heap. */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    private ImageLoader() {
    }

    /**
     * One loader for the process; urls are read without the context.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            answerFailed(url, "empty url", listener);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null && !cached.isRecycled()) {
            answerSuccess(cached, url, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    answerFailed(url, String.valueOf(e), listener);
                    return;
                }
                if (bitmap == null) {
                    answerFailed(url, "not an image", listener);
                    return;
                }
                memoryCache.put(url, bitmap);
                answerSuccess(bitmap, url, listener);
            }
        });
    }

    private static void answerSuccess(final Bitmap bitmap, final String url, final ImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccessLoad(bitmap, url);
                }
            }
        });
    }

    private static void answerFailed(final String url, final String message, final ImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedLoad(url, message);
                }
            }
        });
    }
}
