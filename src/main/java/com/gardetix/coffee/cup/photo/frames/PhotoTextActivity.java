package com.gardetix.coffee.cup.photo.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the framed photo that the editor captured in Constant.mySavedBitmap with the caption
 * Constant.text on it, and saves the captioned picture as the editor's Done does.
 */
public class PhotoTextActivity extends Activity {

    String externalStorage = Environment.getExternalStorageDirectory().toString();
    String folderName = "/Coffee Cup - Photo Frames";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_text);
        // The snapshot is the editor's drawing cache, recycled once the editor is gone, so a copy
        // is shown.
        Bitmap photo = Constant.mySavedBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ((ImageView) findViewById(R.id.photoImage)).setImageBitmap(photo);
        TextView caption = (TextView) findViewById(R.id.captionText);
        caption.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        caption.setText(Constant.text);
    }

    public void onSaveClick(View v) {
        ImagePreviewActivity.savePicture(this, findViewById(R.id.photoLayout), externalStorage + folderName);
    }
}
