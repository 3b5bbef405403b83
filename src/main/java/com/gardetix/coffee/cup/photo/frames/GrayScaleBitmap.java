package com.gardetix.coffee.cup.photo.frames;

import android.graphics.Bitmap;

/**
 * The GrayScale effect of the editor.
 */
public class GrayScaleBitmap {

    /**
     * Returns a new bitmap in which each pixel is its luminance grey, with its alpha kept: a sepia
     * toning of no depth.
     */
    public static Bitmap doGreyscale(Bitmap src) {
        return SephiaBitmap.createSepiaToningEffect(src, 0, 0, 0, 0);
    }
}
