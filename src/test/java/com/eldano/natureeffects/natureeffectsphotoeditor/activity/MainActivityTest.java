/*
 * Tests MainActivity's album grid, built from media-store rows once the storage permissions are
 * granted, and the refusal path when they are denied. setUp calls addAlbums, which mounts storage,
 * registers the provider and creates three external pictures and one internal one. picture writes
 * a solid PNG and is also used by the other test classes. add writes a picture below external
 * storage and inserts its media row with a path and modified time. waitForTasks alternates idling
 * and real sleeps, so background loads can hand their results back to the main looper.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.MediaStoreProvider;

/** The albums, newest first with their counts, once the storage permissions are held. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: the denial test expects WRITE_EXTERNAL_STORAGE as the first permission
     * requested.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    static File picture(File folder, String name, int width, int height, int color) throws Exception {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the colour; 0 gives a fully transparent picture.
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the colour reads back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture in the folder below external storage, registered with the media store. */
    static File add(Uri volume, String folder, String name, long seconds, int color) throws Exception {
        // The folder may have several segments, but the grid names the album by the last one:
        // "DCIM/Trips" appears as "Trips".
        File file = picture(new File(Environment.getExternalStorageDirectory(), folder), name, 80, 60, color);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // DATE_MODIFIED is in seconds, and the album order is compared by it.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
        return file;
    }

    static void waitForTasks() throws InterruptedException {
        // 50 rounds of 20 ms, about one second of real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Two external albums and an internal one; answers the newest picture of "Trips". */
    static File addAlbums() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Seconds of different lengths catch a sort that compares them as text.
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        add(external, "DCIM/Trips", "a.png", 950, Color.GREEN);
        File newestTrip = add(external, "DCIM/Trips", "b.png", 999, Color.BLUE);
        // 1000 against 999: as numbers Pets is newest and comes first, but as text "1000" sorts
        // below "999".
        add(external, "Pets", "c.png", 1000, Color.RED);
        // The internal volume's picture forms its own album, listed with a count of 1.
        add(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "System", "d.png", 90, Color.GRAY);
        return newestTrip;
    }

    @Before
    public void setUp() throws Exception {
        addAlbums();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTheGrantShowsEachAlbumOnceNewestFirstWithCountsAndOpensTappedOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Takes the request that MainActivity made during setup, grants it in the shadow
        // application, and then reports both permissions as granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A pause and resume cycle follows the grant, as it would when the system dialog closes.
        controller.pause().resume();
        waitForTasks();

        GridView grid = activity.findViewById(R.id.galleryGridView);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(3, adapter.getCount());
        // Expected order is newest first (Pets at 1000, Trips at 999, System at 90), and Trips is
        // counted twice.
        String[][] expected = {{"Pets", "1"}, {"Trips", "2"}, {"System", "1"}};
        for (int i = 0; i < 3; i++) {
            View cell = adapter.getView(i, null, grid);
            assertEquals(expected[i][0], text(cell, R.id.album_name));
            assertEquals(expected[i][1], text(cell, R.id.album_count));
        }

        // Position 1 is Trips, which must open AlbumActivity with that name and finish the grid.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trips", opened.getStringExtra("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsAsksOnceAndLoadsNothingAndADenialIsToldOfNotAskedAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitForTasks();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A null adapter shows that no albums were loaded while the permissions were missing.
        assertNull(((GridView) activity.findViewById(R.id.galleryGridView)).getAdapter());

        // Request code 1 with both permissions denied.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        waitForTasks();
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());
        // assertSame shows that the denial caused no new permission request.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertNull(((GridView) activity.findViewById(R.id.galleryGridView)).getAdapter());
    }
}
