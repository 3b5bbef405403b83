package com.gardetix.coffee.cup.photo.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the frames, drawables image1, image2 and so on, as tiles. A tap keeps the frame's number in
 * Constant.selectedImageNumber and returns to ImagePreviewActivity, whose onRestart lays that frame
 * over the photo.
 */
public class GridViewActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_view);
        List<Bitmap> frames = new ArrayList<Bitmap>();
        int frame;
        for (int number = 1; (frame = getResources().getIdentifier("image" + number, "drawable", getPackageName())) != 0; number++)
            frames.add(BitmapFactory.decodeResource(getResources(), frame));
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new TileAdapter(this, frames));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tile at position 0 is frame 1.
        Constant.selectedImageNumber = position + 1;
        finish();
    }
}
