/*
 * Runs FCPPhotoPicker against a fake MediaStore: the first screen groups images into albums,
 * tapping an album lists its photos, and tapping a photo finishes with that file's path. Back goes
 * from photos to albums and then closes the picker. Rows load off the main thread, so awaitCells
 * alternates real sleeps with looper drains before each check.
 */
package com.zennorel.tgeetvcall.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class FCPPhotoPickerTest {

    /** The device's MediaStore: four images in two albums, answered newest first. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", sortOrder);
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[] {4, "Camera", "/sdcard/DCIM/Camera/d.jpg", 400});
            cursor.addRow(new Object[] {3, "Screenshots", "/sdcard/Pictures/Screenshots/c.png", 300});
            cursor.addRow(new Object[] {2, "Camera", "/sdcard/DCIM/Camera/b.jpg", 200});
            cursor.addRow(new Object[] {1, "Screenshots", "/sdcard/Pictures/Screenshots/a.png", 100});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityController<FCPPhotoPicker> controller;
    private FCPPhotoPicker picker;

    @Before
    public void openPicker() throws Exception {
        // Registering under the media authority routes MediaStore content URIs to MediaProvider.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaProvider.class));
        Intent intent = new Intent(Intent.ACTION_PICK).putExtra("colorPrimary", Color.RED);
        controller = Robolectric.buildActivity(FCPPhotoPicker.class, intent).setup();
        picker = controller.get();
        awaitCells();
    }

    /** Waits for the adapter's MediaStore task to post its rows and for the grid to lay them out. */
    private RecyclerView awaitCells() throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about 2 s; the last idle runs the layout pass
        // that creates the child views read by cellTitle and tapCell.
        for (int i = 0; i < 200 && picker.recyclerview.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return picker.recyclerview;
    }

    /**
     * Cells are read by child index, which matches adapter position only while every cell fits on
     * screen, as these few do.
     */
    private String cellTitle(int position) {
        return ((TextView) picker.recyclerview.getChildAt(position).findViewById(com.zennorel.tgeetvcall.R.id.title)).getText().toString();
    }

    private void tapCell(int position) {
        picker.recyclerview.getChildAt(position).findViewById(com.zennorel.tgeetvcall.R.id.clickable).performClick();
    }

    @Test
    public void choosingAnAlbumThenAPhotoReturnsItsPath() throws Exception {
        assertEquals("Photos", picker.getSupportActionBar().getTitle());
        // The navigation icon is tinted with the colorPrimary extra, while the status bar colour
        // does not follow it.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), picker.toolbar.getNavigationIcon().getColorFilter());
        assertEquals(Color.parseColor("#303F9F"), picker.getWindow().getStatusBarColor());
        assertEquals(2, picker.recyclerview.getAdapter().getItemCount());
        // Albums appear in first-seen order of the newest-first rows, Camera from id 4 and then
        // Screenshots from id 3, and each album's path is its newest image, c.png here.
        assertEquals("Camera", cellTitle(0));
        assertEquals("Screenshots", cellTitle(1));
        assertEquals("/sdcard/Pictures/Screenshots/c.png", ((FCPAdapterAlbums) picker.recyclerview.getAdapter()).paths.get(1));

        // Screenshots holds c.png and a.png in a 3-column grid, newest first.
        tapCell(1);
        RecyclerView photos = awaitCells();
        assertEquals("Screenshots", picker.getSupportActionBar().getTitle());
        assertEquals(3, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        assertEquals(2, photos.getAdapter().getItemCount());

        // Cell 1 is the older a.png, whose path comes back with RESULT_OK.
        tapCell(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/Pictures/Screenshots/a.png", shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void backFromPhotosShowsAlbumsAndBackFromAlbumsLeaves() throws Exception {
        // Back from photos must restore the 2-column album grid with exactly one item decoration,
        // so switching back and forth does not stack spacing; back from albums closes the picker.
        tapCell(0);
        awaitCells();
        picker.onBackPressed();
        RecyclerView albums = awaitCells();
        assertTrue(albums.getAdapter() instanceof FCPAdapterAlbums);
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(1, albums.getItemDecorationCount());
        assertEquals("Photos", picker.getSupportActionBar().getTitle());

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
