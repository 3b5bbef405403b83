/*
 * Robolectric tests of MainActivity, the start screen, and of the gallery, camera and library
 * paths that lead from it into the editor. Before each test a media store provider is registered
 * under the media authority. It answers the gallery's lookup of a picked image with pickedPath and
 * records in scannedPath the path the camera asks to scan. Those static fields carry data between
 * each test and the provider. Each path ends in assertOpensInEditor, which checks the started
 * intent and then opens the editor on it. The title's fade is read from the alpha of each letter's
 * colour span.
 */
package com.gardetix.coffee.cup.photo.frames;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The start screen and its three photo sources (jobs J1 to J4).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, since Robolectric makes the provider itself; both values outlive a test, so a test
     * that needs pickedPath empty sets it so.
     */
    static String pickedPath, scannedPath;

    /** Plays the device's media store: the DATA of any picked image, and the media scanner. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has the columns asked for, but its one row holds a single value, so only
            // a one-column query such as the image's DATA path fits; with pickedPath null it has
            // no rows.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (pickedPath != null) cursor.addRow(new Object[] {pickedPath});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Each media store call records its argument, the path to scan, and answers with a
            // content Uri under EXTRA_STREAM.
            scannedPath = arg;
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    File appFolder;

    @Before
    public void mountStorage() {
        // Storage is mounted for every test here, so the start screen can make its folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appFolder = new File(Environment.getExternalStorageDirectory(), "Coffee Cup - Photo Frames");
        // Under the media authority the provider receives the app's media store queries and calls.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void startShowsBannerWhileOnlineFadesInTitleAndMakesAppFolder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the default active network the banner holder gets an AdView as its first child.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
        assertTrue(appFolder.isDirectory());
        SecretTextView title = activity.findViewById(R.id.secretTxt);
        // Right after start every letter has alpha 0; in showLetters a letter fading in at
        // progress 0 gets max(0, 0 minus its start), which is 0.
        assertEquals(Collections.singleton(0), letterAlphas(title));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3300));
        // By 3300 ms every letter is opaque: at progress 1, 2 minus each start, which is below 1,
        // exceeds 1 and clamps to full.
        assertEquals(Collections.singleton(255), letterAlphas(title));
        // With no active network a fresh start screen must hide the banner holder.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View offline = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adlayout);
        assertEquals(View.INVISIBLE, offline.getVisibility());
    }

    @Test
    public void galleryPickOpensThePickedFileAndACancelledOrMissingPickNothing() throws Exception {
        ShadowActivity start = clickOnStart(R.id.galleryLayout);
        Intent pick = start.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled pick must start nothing.
        start.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(start.getNextStartedActivity());
        // The Uri only has to reach the provider; the row it gets back comes from pickedPath.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // A provider that has no row for the pick opens nothing.
        pickedPath = null;
        start.receiveResult(pick, Activity.RESULT_OK, picked);
        assertNull(start.getNextStartedActivity());
        // A real 40 by 30 picture beside the app folder is what the provider now returns.
        pickedPath = ImagePreviewActivityTest.writePhoto(new File(appFolder.getParent(), "picked.jpg"), 40, 30).getPath();
        start.receiveResult(pick, Activity.RESULT_OK, picked);
        assertOpensInEditor(start, pickedPath);
    }

    @Test
    public void cameraCaptureOpensTheCapturedFile() throws Exception {
        ShadowActivity start = clickOnStart(R.id.cameraLayout);
        Intent capture = start.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Below target SDK 30 Android has the media scanner turn the file:// output into a content Uri.
        String output = new File(Environment.getExternalStorageDirectory() + "/Picture//Coffee Cup - Photo Frames/pic.png").getPath();
        assertEquals(output, scannedPath);
        ImagePreviewActivityTest.writePhoto(new File(output), 40, 30);
        // The result carries no data, so the editor must be opened on the output file itself.
        start.receiveResult(capture, Activity.RESULT_OK, null);
        assertOpensInEditor(start, output);
    }

    @Test
    public void libraryShowsTheSavedPicturesAndOpensATappedOne() throws Exception {
        // Before the start screen has made the app folder, the library is empty.
        assertEquals(0, libraryGrid(new Intent()).getCount());
        ShadowActivity start = clickOnStart(R.id.libraryLayout);
        // The picture is written before the library is built, since MyGallery lists the folder
        // only in onCreate.
        File saved = ImagePreviewActivityTest.writePhoto(new File(appFolder, "2026Dec1793000.9.JPEG"), 40, 30);
        GridView grid = libraryGrid(start.getNextStartedActivity());
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // The grid's context is the library activity, whose started intent is checked.
        assertOpensInEditor(shadowOf((Activity) grid.getContext()), saved.getPath());
    }

    static ShadowActivity clickOnStart(int choice) {
        // Builds a fresh start screen, clicks one choice and returns its shadow for reading the
        // started intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(choice).performClick();
        return shadowOf(activity);
    }

    static GridView libraryGrid(Intent intent) {
        // An empty intent is enough, as MyGallery reads no extras.
        return Robolectric.buildActivity(MyGallery.class, intent).setup().get().findViewById(R.id.gridView);
    }

    static void assertOpensInEditor(ShadowActivity from, String path) {
        Intent open = from.getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path, open.getStringExtra("1"));
        // Every picture these tests write is 40 wide, so width 40 shows the editor decoded the
        // file it was given.
        assertEquals(40, Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get().orignalBitmap.getWidth());
    }

    static Set<Integer> letterAlphas(SecretTextView title) {
        Set<Integer> alphas = new HashSet<Integer>();
        for (ForegroundColorSpan letter : ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class))
            alphas.add(letter.getForegroundColor() >>> 24);
        return alphas;
    }
}
