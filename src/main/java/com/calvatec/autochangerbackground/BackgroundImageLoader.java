/*
 * Decodes an image file into a Bitmap through BitmapFactory, the step MainActivity uses to load
 * the picked photo before editing it.
 */
package com.calvatec.autochangerbackground;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picked image file as a bitmap.
 */
public class BackgroundImageLoader {

    /**
     * Decodes the image file at the path; null when it can't.
     */
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
