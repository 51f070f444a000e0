/*
 * Static helpers for the gallery screens: a dp-to-pixel conversion, a check that several runtime
 * permissions are all granted, and a media store count of the pictures in one album. It also
 * builds the string maps that AlbumAdapter displays and AlbumSortComparator orders, and formats
 * media store timestamps for them. No method keeps state.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers shared by the gallery screens: sizes, permissions, album counts and the album maps.
 */
public class AlbumUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the scale against the 160 dpi baseline; for example 8 dp on a 480
        // dpi screen gives 8 * 3 = 24 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; an empty argument list leaves the loop unrun
        // and counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Number of pictures in the album (bucket display name) on external and internal storage.
     */
    public static String countAlbumPhotos(Context context, String album) {
        // Only the data column is asked for, since just the row count is used.
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] args = {album};
        Cursor externalCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
        // The same selection runs on internal storage too, so an album name found in both places
        // is counted in both.
        Cursor internalCursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, selection, args, null);
        Cursor cur = new MergeCursor(new Cursor[]{externalCursor, internalCursor});
        // MergeCursor's count is the sum of its cursors' rows, e.g. 12 external and 3 internal
        // gives "15".
        int count = cur.getCount();
        cur.close();
        return String.valueOf(count);
    }

    /**
     * "timestamp" keeps the raw number that AlbumSortComparator can parse, while "date" holds the
     * text for display.
     */
    public static HashMap<String, String> createAlbumEntry(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> entry = new HashMap<String, String>();
        entry.put("album_name", album);
        entry.put("path", path);
        entry.put("timestamp", timestamp);
        entry.put("date", time);
        entry.put("count", count);
        return entry;
    }

    /**
     * The media store's seconds as a date, for example "05/03/2024 14:30".
     */
    public static String formatTime(String timestamp) {
        // Media store times are seconds and Date takes milliseconds, hence the multiplication by
        // 1000: "60" becomes 60000 ms, one minute after the epoch, shown in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(timestamp) * 1000));
    }
}
