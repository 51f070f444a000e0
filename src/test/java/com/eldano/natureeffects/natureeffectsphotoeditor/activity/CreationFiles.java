/*
 * Builds the storage fixture that the creation-screen tests share. It marks shadow external
 * storage as mounted, registers MediaStoreProvider under the "media" authority, empties the app's
 * creations folder and writes n 20x20 PNGs into it, inserting one media row per file keyed by its
 * absolute path. prepare has to run before rows, because rows queries the provider that prepare
 * registers. idle drains the main looper so that work queued by a click has finished before a test
 * asserts.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** The creations folder for the tests: mounted storage, media store, n pictures with their rows. */
class CreationFiles {

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    }

    /** Also runs AsyncTasks in order on the main looper, so idle() finishes them. */
    static File[] prepare(int n) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Runnable::run makes each task's background part execute inline on the thread that
        // submits it, so no task work is left on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = folder();
        dir.mkdirs();
        // Plain files left by an earlier test are deleted, so the folder holds only the pictures
        // written below.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        for (int i = 0; i < n; i++) {
            // The files are named Image_0 to Image_{n-1}, and colour 0 makes every pixel fully
            // transparent.
            File f = MainActivityTest.picture(dir, "Image_" + i + ".png", 20, 20, 0);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The result is the directory listing, in the order listFiles returns it.
        return dir.listFiles();
    }

    static int rows(File f) {
        // Counts media rows whose _data column equals the file's absolute path: 1 after prepare
        // inserts it, 0 once a delete has also removed its row.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null, "_data=?",
                new String[]{f.getAbsolutePath()}, null)) {
            return c.getCount();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
