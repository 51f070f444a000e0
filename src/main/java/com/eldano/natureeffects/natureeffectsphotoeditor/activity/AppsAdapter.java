/*
 * RecyclerView adapter for the grid of other apps. Each AppItem is bound to a home_app_row holder:
 * the title is set, the icon URL is loaded with a placeholder shown until it arrives, and a click
 * listener opens the store details page for the item's package name. The context passed in
 * inflates the rows, owns the image loads and starts the store intent.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.util.ArrayList;

/**
 * Grid of other apps: icon and title; a tap opens the app's store page.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {

    private Context context;
    private ArrayList<AppItem> apps;

    public AppsAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false lets the row's layout parameters come from the
        // RecyclerView while leaving the adding of the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.home_app_row, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Declared final so the click listener below can capture the item bound at this moment.
        final AppItem app = apps.get(position);
        holder.title.setText(app.getTitle());
        Glide.with(context).load(app.getImageUrl()).placeholder(R.drawable.home_app_placeholder).into(holder.icon);
        // A new listener is set on every bind, so a recycled row always opens the app it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is appended to the store details address as its id parameter;
                // an ACTION_VIEW intent lets the system pick a store app or browser to open it.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Finds the icon and title views once per row so binding does not look them up again.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_app_icon);
            title = view.findViewById(R.id.txt_app_title);
        }
    }
}
