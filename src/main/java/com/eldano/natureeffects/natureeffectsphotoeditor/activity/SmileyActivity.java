/*
 * Lets the user pick one sticker from eight categories and returns the choice to the caller. Each
 * category icon replaces the grid adapter with that category's FrameResources array and resets the
 * selection. A grid tap records the position, and getView reads it back to draw the highlight. The
 * Done menu item returns the category string and the position as the activity result, or shows a
 * message if nothing was picked. The ad lifecycle hooks act only when adView is non-null.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydelin.library.util.MessageUtils;
import com.google.android.gms.ads.AdView;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;

public class SmileyActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    GridView smileyGrid;
    AdView adView;
    /**
     * Holds "1" to "8" to name the array shown, and is sent back as the result's category.
     */
    String category = "";
    /**
     * Set only in the grid tap handler, together with selectedPosition. So whenever this is true,
     * selectedPosition is a valid index into the current category.
     */
    boolean smileySelected = false;
    /**
     * -1 means no sticker is chosen. getView compares each position against this value to pick its
     * background.
     */
    private int selectedPosition = -1;
    SmileyActivity.SmileyAdapter smileyAdapter;
    ImageView smileyCat1;
    ImageView smileyCat2;
    ImageView smileyCat3;
    ImageView smileyCat4;
    ImageView smileyCat5;
    ImageView smileyCat6;
    ImageView smileyCat7;
    ImageView smileyCat8;

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * activity_smiley layout.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.smiley_toolbar);
        smileyGrid = findViewById(R.id.gridview_smiley);
        smileyCat1 = findViewById(R.id.smileycat1);
        smileyCat2 = findViewById(R.id.smileycat2);
        smileyCat3 = findViewById(R.id.smileycat3);
        smileyCat4 = findViewById(R.id.smileycat4);
        smileyCat5 = findViewById(R.id.smileycat5);
        smileyCat6 = findViewById(R.id.smileycat6);
        smileyCat7 = findViewById(R.id.smileycat7);
        smileyCat8 = findViewById(R.id.smileycat8);

        smileyCat1.setOnClickListener(this);
        smileyCat2.setOnClickListener(this);
        smileyCat3.setOnClickListener(this);
        smileyCat4.setOnClickListener(this);
        smileyCat5.setOnClickListener(this);
        smileyCat6.setOnClickListener(this);
        smileyCat7.setOnClickListener(this);
        smileyCat8.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Every case resets the selection before swapping arrays. Otherwise an old position would
     * point at a different sticker in the newly shown category.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.smileycat1:
                category = "1";
                selectedPosition = -1;
                smileySelected = false;
                // A new adapter is set on each category tap. The smileyAdapter field keeps the one
                // made in onCreate.
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory1));
                break;

            case R.id.smileycat2:
                category = "2";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory2));
                break;

            case R.id.smileycat3:

                category = "3";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory3));
                break;

            case R.id.smileycat4:
                category = "4";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory4));
                break;

            case R.id.smileycat5:
                category = "5";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory5));
                break;

            case R.id.smileycat6:
                category = "6";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory6));
                break;

            case R.id.smileycat7:

                category = "7";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory7));
                break;

            case R.id.smileycat8:

                category = "8";
                selectedPosition = -1;
                smileySelected = false;
                smileyGrid.setAdapter(new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory8));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smiley);
        bindViews();

        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle("ADD STICKERS");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        // The screen opens on category "4", matching the smileyCategory4 array given to the first
        // adapter.
        category = "4";
        smileyAdapter = new SmileyAdapter(getApplicationContext(), FrameResources.smileyCategory4);
        smileyGrid.setAdapter(smileyAdapter);
        // The tapped cell is highlighted directly. Other cells are restyled from selectedPosition
        // only when the grid next binds them in getView.
        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                smileySelected = true;
                selectedPosition = i;
                view.setBackgroundResource(R.drawable.smiley_selector);
                smileyGrid.setItemChecked(i, true);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.smiley_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Done returns a result only if a sticker was tapped since the last category change. Other
     * items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.smiley_done:
                // Runs before the selection check, so it happens whether or not the screen closes.
                LoadingHelper.onScreenDone(this);
                if (smileySelected) {
                    Intent intent = new Intent();
                    // The category travels as a string and the position as an int index into that
                    // category's array. For example, category "2" with position 5 means the sixth
                    // entry of smileyCategory2.
                    intent.putExtra("CATAGORY_NAME", this.category);
                    intent.putExtra("SELECT_SMILEY_POSITION", selectedPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageUtils.showMessage(getApplicationContext(), "Select Atleast 1 Smiley");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Serves one category's drawable ids to the grid. Items are identified only by position, so
     * getItem and getItemId return fixed values.
     */
    public class SmileyAdapter extends BaseAdapter {
        ImageView smileyImage;
        Integer[] smileys;
        private Context context;
        private LayoutInflater inflater;

        SmileyAdapter(Context context, Integer[] smileys) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.smileys = smileys;
        }

        public int getCount() {
            return this.smileys.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Views are recycled. Because of that, both branches set the background and the selected
         * state, so a reused cell never keeps an old highlight.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean isSelect;
            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                // Inflated without a parent, so the row uses the GridView's default layout params.
                convertView = inflater.inflate(R.layout.grid_smiley_row, null);
            }

            if (selectedPosition != position) {
                isSelect = false;
                // A transparent background clears any earlier highlight.
                convertView.setBackgroundColor(Color.TRANSPARENT);

            } else {
                isSelect = true;
                convertView.setBackgroundResource(R.drawable.smiley_selector);
            }
            convertView.setSelected(isSelect);
            smileyImage = convertView.findViewById(R.id.img_gridsmiley);

            // Each bind decodes the drawable again, scaled toward 160 by 160, on the UI thread.
            Bitmap smileyBitmap = BitmapLoader.decodeScaledBitmap(getResources(), smileys[position], 160, 160);

            smileyImage.setImageBitmap(smileyBitmap);

            return convertView;
        }
    }
}
