/*
 * Robolectric tests drive ImagePreviewActivity, the photo editor, from the outside. Each test
 * opens the editor with openEditor on a JPEG written into emulated external storage. It then feeds
 * in synthetic touch events, view clicks and dialog clicks through the static helpers, and checks
 * the image matrix, the shown bitmaps, the files written and the intents started. The editor
 * shares state with the frame and caption screens through static Constant fields, so @Before
 * resets the frame choice and ActivityController lifecycle calls replay a return from another
 * screen. MainActivityTest also uses writePhoto.
 */
package com.gardetix.coffee.cup.photo.frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor: gestures, frames, effects, caption, save and share (jobs J5 to J10).
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /**
     * photo is the 200 by 150 picture each test opens; appFolder is the save folder under external
     * storage, which only some tests create.
     */
    File photo, appFolder;

    @Before
    public void writeAPhoto() throws Exception {
        photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 200, 150);
        appFolder = new File(Environment.getExternalStorageDirectory(), "Coffee Cup - Photo Frames");
        // Constant is static and outlives each test, so the choice is reset to 20, no frame
        // chosen, before any editor reads it.
        Constant.selectedImageNumber = 20;
    }

    @Test
    public void photoShownAtScaleZeroPointEightFollowsDragPinchAndTwist() {
        ImagePreviewActivity editor = openEditor(photo).get();
        float[] start = touch(editor, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(0.8f, start[Matrix.MSCALE_X], 1e-4);
        // A one-finger move of 50 right and 30 down must shift the translation by exactly those
        // amounts, not by amounts scaled by 0.8.
        float[] moved = touch(editor, MotionEvent.ACTION_MOVE, 150, 130);
        assertEquals(50, moved[Matrix.MTRANS_X] - start[Matrix.MTRANS_X], 1e-3);
        assertEquals(30, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 1e-3);
        // Lifting the finger ends the drag, so the pinches below start with no finger down.
        touch(editor, MotionEvent.ACTION_UP, 150, 130);
        // Pinches far beyond the bounds keep the scale within 0.1 to 10.
        assertEquals(10f, twoFingers(editor, 0, 300, 200, 300, 240, 300, 40000, 300)[Matrix.MSCALE_X], 1e-4);
        // The pinch before stretched the span from 240 to 40000, about 167 times, and stopped at
        // 10; this one shrinks it from 39960 to 200, about 0.005 times, which would give about
        // 0.05, so the floor of 0.1 must hold.
        assertEquals(0.1f, twoFingers(editor, 0, 300, 40000, 300, 39960, 300, 200, 300)[Matrix.MSCALE_X], 1e-4);
        // The second finger goes clockwise by 45 degrees about the first.
        float[] turned = twoFingers(editor, 100, 200, 200, 200, 240, 200, 200, 300);
        // The line from the first finger turns from 0 degrees, straight right, to 45 degrees, 100
        // right and 100 down; atan2 of skew over X scale gives the rotation whatever the scale,
        // and positive is clockwise on screen.
        assertEquals(45, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void pictureTallerThanTheScreenIsSampledDown() throws Exception {
        // 1000 / 470 (the screen's height) rounds to a sample size of 2.
        File tall = writePhoto(new File(Environment.getExternalStorageDirectory(), "tall.jpg"), 100, 1000);
        assertEquals(500, openEditor(tall).get().orignalBitmap.getHeight());
    }

    @Test
    public void chosenFrameLiesOverThePhotoAndBackWithoutChoiceKeepsIt() {
        ActivityController<ImagePreviewActivity> controller = openEditor(photo);
        ImagePreviewActivity editor = controller.get();
        // Tile position 2 is frame 3, since tiles count from 0 and frames from 1.
        chooseFrame(editor, 2);
        assertEquals(3, Constant.selectedImageNumber);
        // Returning from the frame screen is replayed as stop and restart, so the editor's
        // onRestart reads the new choice.
        controller.pause().stop().restart().start().resume();
        ImageView frame = editor.findViewById(R.id.backgroundImage);
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.image3);
        assertEquals(art.getPixel(0, 0), ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0));
        // Going back from the frame screen without a tap must leave the earlier choice in place.
        chooseFrame(editor, -1);
        assertEquals(3, Constant.selectedImageNumber);
        editor.onBackPressed();
        assertEquals(20, Constant.selectedImageNumber);
    }

    @Test
    public void effectsShowThePhotoGreyThenSepiaThenClearAgain() {
        // AsyncTask work runs at once on the calling thread, so each filter is done before
        // applyEffect idles the main looper to deliver its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImagePreviewActivity editor = openEditor(photo).get();
        // The pixel is read from the decoded photo rather than taken from writePhoto's colour,
        // since JPEG compression can shift it.
        int original = editor.fullBitmap.getPixel(10, 10);
        // The cast truncates as tone does, and the grey effect adds nothing before that cast.
        int grey = (int) (0.299 * Color.red(original) + 0.587 * Color.green(original) + 0.114 * Color.blue(original));
        assertEquals(Color.rgb(grey, grey, grey), applyEffect(editor, 1).getPixel(10, 10));
        // No dialog may stay on screen once the filter has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 90, 15 and 6 are what createSepiaToningEffect adds for depth 30 with factors 3.0, 0.5
        // and 0.2, the arguments tried on the white pixel below.
        assertEquals(Color.rgb(grey + 90, grey + 15, grey + 6), applyEffect(editor, 2).getPixel(10, 10));
        // Item 0 must put back the very bitmap first decoded, not a filtered copy.
        assertSame(editor.fullBitmap, applyEffect(editor, 0));
        Bitmap white = Bitmap.createBitmap(new int[] {Color.WHITE}, 1, 1, Bitmap.Config.ARGB_8888);
        // White has grey 255, so every channel plus its toning passes 255 and tone caps it there,
        // leaving white with its alpha kept.
        assertEquals(Color.WHITE, SephiaBitmap.createSepiaToningEffect(white, 30, 3.0, 0.5, 0.2).getPixel(0, 0));
    }

    @Test
    public void captionIsDrawnOnTheFramedPhotoAndSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appFolder.mkdirs();
        Constant.text = "typed before";
        // An empty caption leaves the earlier text in Constant.text.
        caption(openEditor(photo).get(), "");
        assertEquals("typed before", Constant.text);
        ActivityController<ImagePreviewActivity> controller = openEditor(photo);
        caption(controller.get(), "Happy Birthday");
        // A non-empty caption closes the editor and starts PhotoTextActivity.
        assertTrue(controller.get().isFinishing());
        // PhotoTextActivity is set up before the editor is destroyed, since its onCreate copies
        // Constant.mySavedBitmap, the editor's drawing cache that goes with the editor.
        PhotoTextActivity photoText = Robolectric.buildActivity(PhotoTextActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        controller.pause().stop().destroy();
        assertEquals("Happy Birthday", ((TextView) photoText.findViewById(R.id.captionText)).getText().toString());
        photoText.findViewById(R.id.saveButton).performClick();
        // Save must add exactly one picture to the folder, which was empty when made above.
        assertEquals(1, appFolder.listFiles().length);
    }

    @Test
    public void doneSavesTheFramedPhotoAndShowsTheTickToastOnlyWithStorageMounted() {
        ImagePreviewActivity editor = openEditor(photo).get();
        // Unmounted, the start screen makes no app folder: nothing is saved, and the toast says so.
        editor.findViewById(R.id.doneLayout).performClick();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appFolder.mkdirs();
        editor.findViewById(R.id.doneLayout).performClick();
        // saved[0] is the only file, as the folder was empty before this click.
        File[] saved = appFolder.listFiles();
        assertTrue(saved[0].getName().matches("\\d{4}[A-Z][a-z]{2}\\d{7,8}\\.9\\.JPEG"));
        // The saved picture is as wide as centerLayout, so it is taken from that view at its
        // laid-out size.
        assertEquals(editor.centerLayout.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Save SucessFully", ((TextView) toast.findViewById(R.id.toastText)).getText().toString());
        // A BitmapDrawable on the icon shows that the toast layout got its icon.
        assertTrue(((ImageView) toast.findViewById(R.id.toastIcon)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void shareWritesTheTemporaryFileAndOffersItAsJpeg() {
        ImagePreviewActivity editor = openEditor(photo).get();
        // Storage is not mounted here, yet the temporary file must still be written at the storage
        // root.
        editor.findViewById(R.id.shareLayout).performClick();
        File shared = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        assertEquals(editor.centerLayout.getWidth(), BitmapFactory.decodeFile(shared.getPath()).getWidth());
        // The chooser wraps a send intent that carries the file's Uri as a JPEG stream.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Writes a solid-colour JPEG of the given size at quality 100, making its folder first, and
     * returns the file; with one colour, every pixel should be alike.
     */
    static File writePhoto(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Opens the editor as MyGallery does, with the path under extra key "1", runs create, start
     * and resume, then idles the main looper so work posted during start-up has run before the
     * test looks.
     */
    static ActivityController<ImagePreviewActivity> openEditor(File photo) {
        ActivityController<ImagePreviewActivity> controller = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("1", photo.getPath())).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Dispatches one event with a finger at each x, y pair, and returns the photo's matrix after it. */
    static float[] touch(ImagePreviewActivity editor, int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each finger's id is its index, so the same finger keeps the same id across calls.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, with
        // precision 1; only action and pointers vary, and the event goes to centerLayout, the view
        // that takes the gestures.
        editor.centerLayout.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        float[] values = new float[9];
        editor.image.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Puts a finger at x, y and a second one that moves through the x, y pairs of path, the first
     * move past the span slop that begins a scale; returns the photo's matrix after the last move.
     */
    static float[] twoFingers(ImagePreviewActivity editor, float x, float y, float... path) {
        // Pointer index 1 shifted into the action's index bits marks the second finger as the one
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_POINTER_DOWN | second, x, y, path[0], path[1]);
        // With a path of one pair no move is sent and null comes back.
        float[] matrix = null;
        for (int i = 2; i < path.length; i += 2)
            matrix = touch(editor, MotionEvent.ACTION_MOVE, x, y, path[i], path[i + 1]);
        // Both fingers are lifted, so each call leaves no finger down and the next gesture starts
        // fresh.
        touch(editor, MotionEvent.ACTION_POINTER_UP | second, x, y, path[path.length - 2], path[path.length - 1]);
        touch(editor, MotionEvent.ACTION_UP, x, y);
        return matrix;
    }

    /** Opens the frame screen from the editor and taps the tile at position, or goes back at -1. */
    static void chooseFrame(ImagePreviewActivity editor, int position) {
        // The frame button starts GridViewActivity, which is built here from that very intent.
        editor.findViewById(R.id.frameLayout).performClick();
        ActivityController<GridViewActivity> frames = Robolectric.buildActivity(GridViewActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        GridView grid = frames.get().findViewById(R.id.gridView);
        if (position < 0)
            frames.get().onBackPressed();
        else
            grid.performItemClick(null, position, position);
        // A tap and a back press alike must close the frame screen.
        assertTrue(frames.get().isFinishing());
    }

    /** Taps an item of the Effects dialog; returns the picture shown once the filter has run. */
    static Bitmap applyEffect(ImagePreviewActivity editor, int which) {
        editor.findViewById(R.id.effectsLayout).performClick();
        // The dialog item is picked by index; idling then lets the filter's result reach the
        // image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(getMainLooper()).idle();
        return ((BitmapDrawable) editor.image.getDrawable()).getBitmap();
    }

    static void caption(ImagePreviewActivity editor, String text) {
        // Opens the caption dialog, types into its field and presses its positive button; idling
        // afterwards runs whatever that press posted.
        editor.findViewById(R.id.textLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
