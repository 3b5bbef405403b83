/*
 * Home screen that sets up ads, styled labels and the save folder, then starts the editor from a
 * camera shot or a gallery pick, or opens MyGallery. Both image routes end the same way: a file
 * path put under extra "1" of an intent for ImagePreviewActivity. The camera route keeps its
 * target Uri in uriSavedImage between takePictureFromCamera and onActivityResult, while the
 * gallery route resolves the returned content Uri to a path in getUri. StartAppAd is set up in
 * onCreate and forwarded back, resume and pause.
 */
package com.gardetix.coffee.cup.photo.frames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {

    TextView galleryTextView, cameraTextView, libraryTextView ;
    LinearLayout cameraLayout, galleryLayout, librarLayout;
    File file;

    /**
     * Request codes let onActivityResult tell which launched screen is returning.
     */
    final int CAMERA_REQUEST = 0;
    final int GALLERY_REQUEST = 1;

    /**
     * Set before the camera starts and read back when it returns, so the result can be found
     * without reading the returned intent.
     */
    Uri uriSavedImage;
    String timeStamp;
    ImageView imageView1;

    // to access external Storage (/sdcard folder)
    String externalStorage = Environment.getExternalStorageDirectory().toString();
    String folderName = "/Coffee Cup - Photo Frames";

    SecretTextView secretTextView;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Uses the external folder when storage is mounted, otherwise the app cache folder; the chosen
     * directory is left in the file field.
     */
    void createStorageDirectory() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(externalStorage + folderName);
            Log.e("create new directory", "");
        } else {
            file = getCacheDir();
            Log.e("get aboslute path", "");
        }
        // mkdirs creates any missing parent folders as well.
        if (!file.exists()) {
            file.mkdirs();
            Log.e("file created", String.valueOf(file.mkdir()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        StartAppAd.showSplash(this, savedInstanceState);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);

        if (isNetworkConnected()) {
            AdView adView = new AdView(this);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());

        } else {
            adLayout.setVisibility(View.INVISIBLE);
        }

        galleryTextView = (TextView) findViewById(R.id.galleryTextView);
        cameraTextView = (TextView) findViewById(R.id.cameraTextView);
        libraryTextView = (TextView) findViewById(R.id.libraryTextView);
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), "font.TTF");

        // Multiplied by the display density, e.g. density 2.0 gives 18 passed to setTextSize.
        float textSizeinSp = 9.0f;// you can give size as per your
        // requirement

        galleryTextView.setTextSize(getResources().getDisplayMetrics().density * textSizeinSp);
        libraryTextView.setTextSize(getResources().getDisplayMetrics().density * textSizeinSp);
        cameraTextView.setTextSize(getResources().getDisplayMetrics().density * textSizeinSp);

        galleryTextView.setTypeface(fontStyle);
        cameraTextView.setTypeface(fontStyle);
        libraryTextView.setTypeface(fontStyle);

        createStorageDirectory();

        cameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
        galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
        librarLayout = (LinearLayout) findViewById(R.id.libraryLayout);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        librarLayout.setOnClickListener(this);

        secretTextView = (SecretTextView) findViewById(R.id.secretTxt);

        // Starts hidden with a 3000 ms effect time; the toggle 300 ms later runs on the main
        // thread through the Handler created here.
        secretTextView.setmDuration(3000);// time duration of effect
        secretTextView.setIsVisible(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secretTextView.toggle();
            }
        }, 300);

    }

    /**
     * True when any network is active, even one that is not yet connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.galleryLayout:
                // The picker's answer comes back to onActivityResult under GALLERY_REQUEST.
                Intent gallerypickerIntent = new Intent(Intent.ACTION_PICK);
                gallerypickerIntent.setType("image/*");
                startActivityForResult(gallerypickerIntent, GALLERY_REQUEST);
                break;

            case R.id.cameraLayout:
                takePictureFromCamera();
                break;
            case R.id.libraryLayout:
                startActivity(new Intent(this, MyGallery.class));

                break;
            default:
                break;
        }
    }

    /**
     * Every camera shot targets the same pic.png, so a new shot replaces the last one.
     */
    void takePictureFromCamera() {
        createDirectoryAndSaveCameraPic();
        File file = new File(externalStorage + "/Picture/" + folderName + "/", "pic.png");
        uriSavedImage = Uri.fromFile(file);
        Intent launchcameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        launchcameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        startActivityForResult(launchcameraIntent, CAMERA_REQUEST);
    }

    /**
     * Same choice as createStorageDirectory, but for the camera subfolder under Picture.
     */
    private void createDirectoryAndSaveCameraPic() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(externalStorage, "/Picture/" + folderName + "/");
            Log.e("create new directory for camera pic", "");
        } else {
            file = getCacheDir();
            Log.e("get aboslute path for camera pic", "");
        }
        if (!file.exists()) {
            file.mkdirs();
            Log.e("file created", String.valueOf(file.mkdir()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // "path" is a marker: if reading uriSavedImage throws, for example when it is null,
            // the marker stays and no editor is opened.
            String path = "path";
            try {
                path = uriSavedImage.getPath();
            } catch (Exception e) {
                Log.e("Null pointere exception", "No path");
            }

            if (!path.equals("path")) {
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra("1", path);
                startActivity(intent);

            }
        }
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {

            getUri(data);
        }

    }

    /**
     * Turns the picked content Uri into a file path by asking for the media DATA column.
     */
    void getUri(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String picturePath = null;
        try {
            // Only the first row is read; a single picked image gives one row. Without the row or
            // the column there is no path, and nothing is opened.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        if (picturePath == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);

        // you can send the path using string or bundle
        intent.putExtra("1", picturePath);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Each lifecycle call is passed to the StartApp object before the normal Activity
        // handling.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        startAppAd.onPause();
        super.onPause();
    }

}
