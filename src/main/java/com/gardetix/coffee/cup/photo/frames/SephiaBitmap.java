package com.gardetix.coffee.cup.photo.frames;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The Sephia effect of the editor.
 */
public class SephiaBitmap {

    /**
     * Returns a new bitmap in which each channel of a pixel is the pixel's luminance grey plus
     * depth times that channel's factor, capped at 255, with its alpha kept.
     */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            double grey = 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
            pixels[i] = Color.argb(Color.alpha(p), tone(grey + depth * red), tone(grey + depth * green),
                    tone(grey + depth * blue));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int tone(double level) {
        return (int) Math.min(255, level);
    }
}
