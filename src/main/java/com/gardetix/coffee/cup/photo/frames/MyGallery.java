package com.gardetix.coffee.cup.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library: the pictures saved in the app folder, as thumbnails. A tap opens the picture in
 * ImagePreviewActivity, as the gallery and camera choices do.
 */
public class MyGallery extends Activity implements AdapterView.OnItemClickListener {

    // The folder that ImagePreviewActivity saves into.
    String externalStorage = Environment.getExternalStorageDirectory().toString();
    String folderName = "/Coffee Cup - Photo Frames";
    File[] pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_view);
        pictures = new File(externalStorage + folderName).listFiles();
        // A missing folder shows an empty library.
        if (pictures == null)
            pictures = new File[0];
        Arrays.sort(pictures);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        List<Bitmap> thumbnails = new ArrayList<Bitmap>();
        for (File picture : pictures)
            thumbnails.add(BitmapFactory.decodeFile(picture.getPath(), options));
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new TileAdapter(this, thumbnails));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // The key "1" must match the extra that ImagePreviewActivity reads.
        intent.putExtra("1", pictures[position].getPath());
        startActivity(intent);
    }
}
