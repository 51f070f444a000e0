package com.eldano.natureeffects.natureeffectsphotoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a media-store content path into the file path the media store records.
 */
public class FilePathResolver {

    /**
     * path is a uri's path; a media-store one looks like "/external/images/media/7". A path outside
     * the media store, or one the media store has no row for, comes back as it is.
     */
    public static String resolvePath(Context context, String path) {
        if (!path.startsWith("/external/") && !path.startsWith("/internal/")) {
            return path;
        }
        Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + path);
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return path;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : path;
        } finally {
            cursor.close();
        }
    }
}
