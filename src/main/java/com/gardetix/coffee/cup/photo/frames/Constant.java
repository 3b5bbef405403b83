package com.gardetix.coffee.cup.photo.frames;

import android.graphics.Bitmap;

/**
 * State handed between the editor and the screens it starts.
 */
public class Constant {

    // The frame chosen in GridViewActivity; 20 marks "no frame chosen".
    public static int selectedImageNumber = 20;
    // The caption typed in the editor, shown by PhotoTextActivity.
    public static String text = "";
    // The last snapshot of the framed photo.
    public static Bitmap mySavedBitmap;
}
