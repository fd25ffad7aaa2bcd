package com.bralavo.imageloader.core;

import android.graphics.Bitmap;

/**
 * Answer of ImageLoader.load, given on the main thread.
 */
public interface ImageLoadListener {

    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String url, String message);
}
