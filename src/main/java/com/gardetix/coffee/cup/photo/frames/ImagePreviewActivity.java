/*
 * Shows a picked photo behind a frame overlay, lets the user drag, pinch-scale and twist it, and
 * captures the composed centerLayout as a bitmap to save, share or pass on for adding text.
 * onCreate decodes the file named by extra "1", draws it into fullBitmap and sets up three gesture
 * detectors whose listeners update shared focus, scale and rotation fields; onTouch feeds each
 * event to them and rebuilds mMatrix from those fields. Filters run in ProcessImage off the UI
 * thread, each starting again from fullBitmap. Constant carries state between screens:
 * selectedImageNumber picks the frame drawable on restart, while mySavedBitmap and text carry the
 * snapshot and caption to PhotoTextActivity.
 */
package com.gardetix.coffee.cup.photo.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardetix.coffee.cup.photo.frames.util.MoveGestureDetector;
import com.gardetix.coffee.cup.photo.frames.util.RotateGestureDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class ImagePreviewActivity extends Activity implements View.OnTouchListener {

    ImageView image, backgroundImage;
    TextView frameTextView, textTextView, doneTextView, shareTextView, effectTextView;
    String path;
    /**
     * orignalBitmap is the decoded photo, fullBitmap is that photo drawn onto a canvas that may be
     * padded to screen size, and currentBitmap holds the latest filter result shown in the view.
     */
    Bitmap fullBitmap, orignalBitmap, currentBitmap;

    int screenWidth, screenHeight;

    /**
     * Saves from this screen go under this folder, the same path MainActivity tries to create when
     * external storage is mounted.
     */
    String externalStorage = Environment.getExternalStorageDirectory().toString();
    String folderName = "/Coffee Cup - Photo Frames";

    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Gesture state shared by the listeners and onTouch: focus is where the image centre is
     * placed, in view pixels; scale starts at 0.8 and ScaleListener clamps it to 0.1 to 10;
     * rotation is in degrees.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float mScaleFactor = .8f;
    private float mRotationDegrees = 0.f;
    /**
     * Size of orignalBitmap, not of the padded fullBitmap; onTouch scales it to find the centre
     * that rotation and placement are measured from.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Matrix mMatrix = new Matrix();

    RelativeLayout frame, text, done, share, effects;
    RelativeLayout centerLayout;

    @Override
    public void onBackPressed() {
        // 20 marks that no frame is chosen, so resetting it here stops a later instance of this
        // screen from applying the old frame in onRestart.
        Constant.selectedImageNumber = 20;
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only numbers below 20 count as a chosen frame; for example 5 loads the drawable named
        // "image5" by name lookup.
        if (Constant.selectedImageNumber < 20) {
            backgroundImage = (ImageView) findViewById(R.id.backgroundImage);

            String frameName = "image" + Constant.selectedImageNumber;
            int frameId = getResources().getIdentifier(frameName, "drawable", getPackageName());
            backgroundImage.setImageResource(frameId);
            // Raising the frame keeps it drawn over the photo, which sits in the same layout.
            backgroundImage.bringToFront();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_preview);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
        // The banner is only built when there is an active network; otherwise its container is
        // hidden but still takes up its space.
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

        frameTextView = (TextView) findViewById(R.id.frameTextView);
        textTextView = (TextView) findViewById(R.id.textTextView);
        doneTextView = (TextView) findViewById(R.id.doneTextView);
        shareTextView = (TextView) findViewById(R.id.shareTextView);
        effectTextView = (TextView) findViewById(R.id.effectTextView);
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), "font.TTF");
        frameTextView.setTypeface(fontStyle);
        textTextView.setTypeface(fontStyle);
        doneTextView.setTypeface(fontStyle);
        shareTextView.setTypeface(fontStyle);
        effectTextView.setTypeface(fontStyle);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        image = (ImageView) findViewById(R.id.imageView1);

        frame = (RelativeLayout) findViewById(R.id.frameLayout);
        text = (RelativeLayout) findViewById(R.id.textLayout);
        done = (RelativeLayout) findViewById(R.id.doneLayout);
        share = (RelativeLayout) findViewById(R.id.shareLayout);
        effects = (RelativeLayout) findViewById(R.id.effectsLayout);

        centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);

        centerLayout.setOnTouchListener(this);

        // All image and gesture setup depends on this extra, so without it there is no bitmap and
        // the detectors that onTouch uses are never created.
        if (getIntent().hasExtra("1")) {
            path = getIntent().getExtras().getString("1");

            Display display = getWindowManager().getDefaultDisplay();

            int heightOfscreen = display.getHeight();

            // Two-pass decode: the first pass only reads the size, the second decodes with a
            // sample size chosen from it, e.g. a 1600 px tall photo on an 800 px screen gives
            // round(2.0) = 2, halving both sides.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            orignalBitmap = BitmapFactory.decodeFile(path, options);
            int imageHeight = options.outHeight;

            if (imageHeight > heightOfscreen) {
                int scale = Math.round((float) imageHeight / (float) heightOfscreen); // calculating scale reducing
                options.inSampleSize = scale;
            }
            options.inJustDecodeBounds = false;
            orignalBitmap = BitmapFactory.decodeFile(path, options);

            int width = orignalBitmap.getWidth(), height = orignalBitmap.getHeight();

            // Small photos are padded to screen size: a 400x600 decode on a 720x1280 screen gives
            // a 720x1280 fullBitmap with the photo at its top-left and the rest left transparent.
            if (orignalBitmap.getWidth() < 480)
                width = screenWidth;
            if (orignalBitmap.getHeight() < 800)
                height = screenHeight;

            fullBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(fullBitmap);

            canvas.drawBitmap(orignalBitmap, 0, 0, null);

            image.setImageBitmap(fullBitmap);

            backgroundImage.bringToFront();

            mImageWidth = orignalBitmap.getWidth();
            mImageHeight = orignalBitmap.getHeight();

            // Until the first touch the matrix only scales by 0.8, with no rotation or move.
            mMatrix.postScale(mScaleFactor, mScaleFactor);

            image.setImageMatrix(mMatrix);

            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

        }

    }

    /**
     * Dispatches by the id of the tapped button layout; the frame button leaves this screen open,
     * so onRestart applies any frame picked there.
     */
    public void onImageClick(View v) {
        switch (v.getId()) {
            case R.id.frameLayout:
                Intent intent = new Intent(this, GridViewActivity.class);
                startActivity(intent);
                break;
            case R.id.textLayout:
                askText();
                break;
            case R.id.doneLayout:
                makePictureAndSave();
                break;
            case R.id.shareLayout:
                sharePicture();
                break;
            case R.id.effectsLayout:
                showEffectDialog();
                break;
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    void showEffectDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The dialog's which index follows this array: 0 Clear, 1 gray, 2 sepia.
        final CharSequence[] item = {"Clear", "GrayScale", "Sephia"};

        adb.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Clear needs no task, since fullBitmap is never changed by the filters.
                        image.setImageBitmap(fullBitmap);
                        dialog.dismiss();
                        break;
                    case 1:
                        // The number passed selects the branch in doInBackground.
                        new ProcessImage(1).execute("", "", "");
                        dialog.dismiss();
                        break;
                    case 2:
                        new ProcessImage(2).execute("", "", "");
                        dialog.dismiss();
                        break;
                    case 3:
                        new ProcessImage(3).execute("", "", "");
                        dialog.dismiss();
                        break;

                }

            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    void askText() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.pic_name_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        // Not cancelable, so only OK or Cancel closes the prompt.
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // get user input and set it to result
                        if (userInput.getText().toString().length() > 0)
                            Constant.text = userInput.getText().toString();
                        // The snapshot is taken before leaving, and this screen is finished so
                        // PhotoTextActivity works only from Constant.mySavedBitmap.
                        centerLayout.setDrawingCacheEnabled(true);
                        centerLayout.buildDrawingCache();
                        Constant.mySavedBitmap = centerLayout.getDrawingCache();
                        dialog.dismiss();
                        startActivity(new Intent(ImagePreviewActivity.this, PhotoTextActivity.class));
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    void makePictureAndSave() {
        savePicture(this, centerLayout, externalStorage + folderName);
    }

    /**
     * Saves a snapshot of the layout as a JPEG in the folder, then shows the saved toast. The editor's
     * Done and PhotoTextActivity's Save both use it.
     */
    @SuppressLint("SimpleDateFormat")
    static void savePicture(Context context, View centerLayout, String folder) {
        // The drawing cache gives the view as currently drawn, frame and moved photo included; the
        // same bitmap is also kept in Constant.mySavedBitmap.
        centerLayout.setDrawingCacheEnabled(true);
        centerLayout.buildDrawingCache();
        Bitmap bm = centerLayout.getDrawingCache();
        Constant.mySavedBitmap = bm;

        Calendar cal = Calendar.getInstance();
        // The name is built from the current time down to the second, so a second save in the same
        // second reuses the name and replaces that file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMMddHmmss");
        String currentDateTimeString = sdf.format(cal.getTime());
        File f = new File(folder + File.separator + currentDateTimeString + ".9.JPEG");
        try {
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            // The cache is switched off only after the file has been written.
            centerLayout.setDrawingCacheEnabled(false);

            new CustomToastHelper(context, "Save SucessFully", R.drawable.tick);

        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(context, "Save Failed", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(context, "Save Failed", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("SdCardPath")
    void sharePicture() {
        centerLayout.setDrawingCacheEnabled(true);
        centerLayout.buildDrawingCache();
        Bitmap bm = centerLayout.getDrawingCache();
        Constant.mySavedBitmap = bm;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // The full-quality JPEG is built in memory first and then written in one call.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // A fixed name at the storage root, so each share replaces the previous temporary file.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Without the file there is nothing to share.
            centerLayout.setDrawingCacheEnabled(false);
            return;
        }

        // The stream names the same file that was just written above.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, "Share picture With Friends And Family");

        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(share, "Share Image"));
        centerLayout.setDrawingCacheEnabled(false);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        // Example: a 1000x800 image at scale 0.8 is 800x640 with centre (400, 320); it is rotated
        // about that point and then moved by (focusX - 400, focusY - 320), so the centre lands on
        // the focus point.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The matrix is rebuilt from scratch on every event so scale, rotation and move stay in
        // this fixed order and do not build up on top of each other.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        image.setImageMatrix(mMatrix);

        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch factors multiply: 0.8 times 1.5 gives 1.2, and repeated spreading stops at 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the rotation sign here is the reverse of the detector's.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Focus moves by each step's delta, so dragging carries on from where the last drag
            // ended.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    class ProcessImage extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        int effect;

        /**
         * Resetting to fullBitmap means each filter runs on the unfiltered image, so gray and
         * sepia never stack.
         */
        public ProcessImage(int effect) {
            this.effect = effect;
            currentBitmap = fullBitmap;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ImagePreviewActivity.this);
            pd.setMessage("Applying filter");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Effect 1 gives gray and 2 gives sepia with fixed tone settings; any other value
            // leaves currentBitmap as fullBitmap.
            if (effect == 1) {
                currentBitmap = GrayScaleBitmap.doGreyscale(currentBitmap);
            } else if (effect == 2)
                currentBitmap = SephiaBitmap.createSepiaToningEffect(currentBitmap, 30, 3.0, 0.5, 0.2);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // This runs on the UI thread after the background work, so the dialog is closed and
            // the result shown there.
            pd.dismiss();
            image.setImageBitmap(currentBitmap);
            super.onPostExecute(result);
        }
    }

}
