/*
 * SQLite helper for the text templates, in a database file of version 1 holding a single messages
 * table. The first time the file is created the table is made and seeded with the fixed templates
 * in order. Callers get a fresh helper from getInstance, call open and then read the list with
 * getMessages.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the text templates. The table is created and filled with the templates below
 * the first time the database is opened.
 */
public class MessageStore extends SQLiteOpenHelper {

    /**
     * Seeded in this order, which is the order getMessages returns them.
     */
    private static final String[] TEMPLATES = {"Happy Birthday", "Good Morning", "Love Nature",
            "Best Wishes", "Enjoy the Moment"};

    private SQLiteDatabase db;

    /**
     * Private so that helpers are only made through getInstance.
     */
    private MessageStore(Context context) {
        super(context, "messages.db", null, 1);
    }

    public static MessageStore getInstance(Context context) {
        // Each call makes a new helper; none is cached.
        return new MessageStore(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so editing TEMPLATES does not
        // change an existing database.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)");
        for (String message : TEMPLATES) {
            db.execSQL("INSERT INTO messages (message) VALUES (?)", new Object[]{message});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Must run before getMessages, which reads through this field.
        db = getReadableDatabase();
    }

    public ArrayList<String> getMessages() {
        ArrayList<String> messages = new ArrayList<>();
        // Ordering by the autoincrement key returns the rows in insertion order.
        Cursor cursor = db.rawQuery("SELECT message FROM messages ORDER BY _id", null);
        while (cursor.moveToNext()) {
            messages.add(cursor.getString(0));
        }
        cursor.close();
        return messages;
    }
}
