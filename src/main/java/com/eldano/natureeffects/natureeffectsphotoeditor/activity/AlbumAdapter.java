/*
 * Adapts a list of album maps, in the shape AlbumUtils.createAlbumEntry builds, to an adapter
 * view. Each position's map fills one album_row with its name and photo count, and the map's
 * "path" is loaded as the cover image. The activity both inflates the rows and is the lifecycle
 * owner passed to Glide.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One grid cell per album: its cover (the entry's path), name and photo count.
 */
public class AlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> albums;

    public AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    /**
     * The count comes straight from the list, so changes to the list only show once the view asks
     * again, for example after a data-change notification.
     */
    public int getCount() {
        return albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across reordering.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each field below is set again for every position so no
        // earlier album's text or cover stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.album_row, parent, false);
        }
        // The keys read here ("album_name", "count", "path") must match the ones createAlbumEntry
        // writes.
        HashMap<String, String> album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(album.get("album_name"));
        ((TextView) convertView.findViewById(R.id.album_count)).setText(album.get("count"));
        // The path is used as a local file, so it must be a file-system path rather than a content
        // URI string.
        Glide.with(activity).load(new File(album.get("path"))).into((ImageView) convertView.findViewById(R.id.album_cover));
        return convertView;
    }
}
