// Stands in for the device's media store (authority "media"), which Robolectric lacks: images on
// external and internal storage over SQLite; external files and external images are one table.
// Uris: content://media/{external,internal}/images/media and content://media/external/file(s),
// each optionally ending in a row id. Deleting a row deletes its file, as the device's store does.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] TABLES = {"external", "internal"};
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        String[] paths = {"external/images/media", "external/file", "external/files", "internal/images/media"};
        for (String path : paths) {
            matcher.addURI("media", path, path.startsWith("internal") ? 1 : 0);
            matcher.addURI("media", path + "/#", path.startsWith("internal") ? 3 : 2);
        }
        // A null name makes SQLiteOpenHelper open an in-memory database, so rows vanish with the
        // provider, unlike the device's media store, which keeps them on disk.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                for (String t : TABLES) {
                    d.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " bucket_display_name TEXT, date_modified INTEGER, datetaken INTEGER, mime_type TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    private String table(Uri uri) {
        int code = matcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLES[code % 2];
    }

    /** The selection, narrowed to the row when the uri ends in a row id. */
    private String where(Uri uri, String selection) {
        String where = TextUtils.isEmpty(selection) ? "1" : selection;
        return matcher.match(uri) > 1 ? "(" + where + ") AND _id = ?" : where;
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) < 2) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + columns + " FROM " + table(uri) + " WHERE (" + where(uri, selection) + ")";
        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " ORDER BY " + sortOrder;
        }
        return db.rawQuery(sql, args(uri, selectionArgs));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString("_data"));
        if (!row.containsKey("bucket_display_name")) {
            row.put("bucket_display_name", file.getParentFile().getName());
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", file.lastModified() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As on a device, removing a row removes the file it records.
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, where the device's media store updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the device's media store returns a MIME type.
        return null;
    }
}
