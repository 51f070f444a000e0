/*
 * Shows the device's photo albums in a grid and opens the chosen album in AlbumActivity. onCreate
 * sizes the grid columns on narrow screens and asks for storage access. Albums are loaded by
 * LoadAlbumsTask, which is started either by the permission callback or by onResume. The task
 * empties the shared albums list on the UI thread, refills and sorts it in the background, and
 * then hands it to showAlbums. The adapter and the click listener both read that same list, so a
 * tap position indexes the order the task sorted.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    ArrayList<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>();
    public static Boolean loaded = false;
    GridView galleryGrid;

    LoadAlbumsTask loadTask;
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_main_activity);
        galleryGrid = findViewById(R.id.galleryGridView);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float width;
        // Width in dp taken off the screen before it is split into two columns.
        float padding = 17;
        float screenWidth = displayMetrics.widthPixels;
        Resources resources = this.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 gives pixels per dp. At 480 dpi the factor is 3, so a 1000 px
        // wide screen is about 333 dp.
        float dpi = metrics.densityDpi / 160f;
        width = screenWidth / dpi;

        // Only screens narrower than 360 dp get a fixed column width. In the example above, (333.3
        // - 17) / 2 is about 158 dp per column, which is turned back into pixels by
        // AlbumUtils.convertDpToPixel and rounded.
        if (width < 360){
            float column_width = (width - padding) / 2;

            galleryGrid.setColumnWidth(Math.round(AlbumUtils.convertDpToPixel(column_width, getApplicationContext())));
        }
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!AlbumUtils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST) {
            // Only the first result decides, and that is WRITE_EXTERNAL_STORAGE, the first entry
            // in the array requested in onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadTask = new LoadAlbumsTask();
                loadTask.execute();
            } else {
                Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permissions are asked for in onCreate only, so a denial is not asked again on the resume
        // that follows it.
        if (AlbumUtils.hasPermissions(this, permissions)
                && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // This runs on every resume that finds no load under way (such as the one the
            // permission callback starts), so the albums are reloaded each time the screen returns.
            loadTask = new LoadAlbumsTask();
            loadTask.execute();
        }
    }

    /**
     * Runs two MediaStore queries off the UI thread and fills the outer activity's albums list.
     * onPostExecute then runs back on the UI thread to bind the grid.
     */
    class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... args) {

            Uri EXTERNAL_DATA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri INTERNAL_DATA_URI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String PROJECTION[] = new String[]{
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
            // The selection closes the WHERE clause early so that rows are grouped by album
            String BUCKET_GROUP_BY = "_data IS NOT NULL) GROUP BY (bucket_display_name";

            Cursor externalCursor = getContentResolver().query(EXTERNAL_DATA_URI, PROJECTION, BUCKET_GROUP_BY, null, null);
            Cursor internalCursor = getContentResolver().query(INTERNAL_DATA_URI, PROJECTION, BUCKET_GROUP_BY, null, null);

            // External rows come first and internal rows after them. Because each query is grouped
            // separately, the same album name can appear once from each source.
            Cursor cur = new MergeCursor(new Cursor[]{externalCursor, internalCursor});

            while (cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String album = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String timestamp = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                // The photo count is looked up again for every row read, inside this background
                // loop.
                String count = AlbumUtils.countAlbumPhotos(getApplicationContext(), album);

                albums.add(AlbumUtils.createAlbumEntry(album, path, timestamp, AlbumUtils.formatTime(timestamp), count));
            }
            cur.close();

            // Sorted by the "timestamp" entry with the "dsc" flag, so the grid order is set here
            // and not by the cursor.
            Collections.sort(albums, new AlbumSortComparator("timestamp","dsc"));

            // The returned string reaches onPostExecute and showAlbums, but showAlbums does not
            // use it.
            return "";
        }


        protected void onPostExecute(String args) {
            showAlbums(args);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing happens on the UI thread before doInBackground starts. This way a reload
            // replaces the previous albums instead of appending to them.
            albums.clear();
        }
    }

    /**
     * Builds a new adapter over the shared albums list every time a load finishes, and sets the
     * tap handler.
     */
    private void showAlbums(String args) {

        final AlbumAdapter adapter = new AlbumAdapter(MainActivity.this, albums);
        galleryGrid.setAdapter(adapter);
        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // This screen is finished before AlbumActivity starts, so it is not left on the
                // back stack behind the album.
                finish();
                Intent galleryImage = new Intent(MainActivity.this, AlbumActivity.class);
                // pos indexes albums directly, which relies on the adapter listing entries in the
                // same sorted order.
                galleryImage.putExtra("name", albums.get(pos).get("album_name"));
                startActivity(galleryImage);
            }
        });
    }
}
