package com.gardetix.coffee.cup.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows each picture of a list as a tile of a GridView, for the frame screen and the library.
 */
class TileAdapter extends ArrayAdapter<Bitmap> {

    TileAdapter(Context context, List<Bitmap> pictures) {
        super(context, 0, pictures);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        tile.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        tile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tile.setImageBitmap(getItem(position));
        return tile;
    }
}
