/*
 * Shows the app folder's images one per page in a ViewPager, starting at the position tapped in
 * CreationActivity, with share and delete for the current page. onCreate lists the folder again
 * into the static files array, while the static filePaths comes from the intent. The pager counts
 * pages from files, but each PreviewFragment loads from filePaths at its index, so removePage
 * drops the same index from both arrays. Because getItemPosition returns POSITION_NONE, every page
 * is rebuilt from the shortened arrays after a delete, and the activity finishes when no pages
 * remain. The skip-confirmation flag is shared with CreationActivity.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;
import com.eldano.natureeffects.natureeffectsphotoeditor.dialogs.DeleteDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener, DeleteDialog.DeleteListener {
    ViewPager viewPager;
    /**
     * Static so that PreviewPagerAdapter can read it; it comes from the intent's "filepath" extra
     * and is shortened by removePage.
     */
    static String[] filePaths;
    /**
     * Static listing of the folder. It sets the page count and is indexed by the current page for
     * share and delete.
     */
    static File[] files;
    /**
     * The tapped index from the intent, used both to pick currentFile and as the first page shown.
     */
    private static int position;
    PreviewPagerAdapter pagerAdapter;
    File currentFile;
    int size;
    TextView countLabel;
    ImageView backButton, shareButton, deleteButton;
    String[] previewNames;
    String[] previewPaths;
    int restoredPosition;
    /**
     * Key under which the current page is saved across recreation.
     */
    String pageKey = "pageno";
    AdHelper adHelper;
    DeleteDialog deleteDialog;
    /**
     * Kept so that a new delete toast cancels the one still showing instead of queueing behind it.
     */
    private Toast toast;

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Makes the pager a square as wide as the screen.
        viewPager.getLayoutParams().height = width;
        viewPager.getLayoutParams().width = width;
        viewPager.requestLayout();
        this.countLabel = findViewById(R.id.lbl_count);
        this.backButton = findViewById(R.id.img_backfullgallery);
        this.shareButton = findViewById(R.id.btn_sharefullgallery);
        this.deleteButton = findViewById(R.id.btn_deletefullgallery);
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }

    private void shareCurrentPhoto() {
        try {
            // The current page index matches files, because removePage shrinks files in step with
            // the pager.
            File file = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (file.exists()) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                try {
                    startActivity(Intent.createChooser(i, "Share photo"));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            // Reached only when the file no longer exists; it shows a toast and leaves the viewer.
            Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCurrentPhoto() {
        try {
            File file = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (file.exists()) {
                // Returns nothing, and its failures are printed inside, so the page is removed
                // even when no MediaStore row was deleted.
                deleteMediaFile(getContentResolver(), file);
                int index = viewPager.getCurrentItem();
                this.pagerAdapter.removePage(index);
                if (this.toast != null) {
                    this.toast.cancel();
                }
                this.toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                this.toast.show();
                // With no pages left the viewer finishes, and CreationActivity rescans the folder
                // in its onResume.
                if (this.pagerAdapter.getCount() != 0) {
                    updatePageCount();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePageCount() {
        // 1-based label, for example current item 2 with five files gives "3/5".
        String str = (viewPager.getCurrentItem() + 1) + "/" + files.length;
        this.countLabel.setText(str);
    }

    // Removes the file's MediaStore entry, trying the canonical path first and then the absolute path
    public void deleteMediaFile(ContentResolver contentResolver, File file) {
        try {
            // If getCanonicalPath throws, neither delete runs and the error is only printed.
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            // delete returns the number of rows removed. At 0 the absolute path is tried, but only
            // when it differs from the canonical one.
            if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDelete(CheckBox checkbox) {
        try {
            if (checkbox.isChecked()) {
                CreationActivity.savePreference(getApplicationContext(), "delete_image_alert", true);
            }
            deleteCurrentPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; hideAd and finish still run after it.
        super.onBackPressed();
        AdHelper.hideAd(this);
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_deletefullgallery:
                // Deletes at once when the user has opted out of the confirmation; otherwise the
                // dialog calls onDelete.
                if (CreationActivity.loadPreference(getApplicationContext(), "delete_image_alert", false)) {
                    deleteCurrentPhoto();
                    return;
                } else {
                    this.deleteDialog.show();
                    return;
                }
            case R.id.btn_sharefullgallery:
                shareCurrentPhoto();
                return;
            case R.id.img_backfullgallery:
                AdHelper.hideAd(this);
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationview);
        initViews();
        this.adHelper = new AdHelper(this);
        this.deleteDialog = new DeleteDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // "position" and "filepath" are the extras put by CreationActivity's row click.
            position = bundle.getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            this.size = intent.getIntExtra("size", 0);
        }
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                this.currentFile = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME );
            } else {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
                finish();
            }
            // Creates the folder if it is missing, then lists it. After that, currentFile points
            // at the tapped file instead of the folder.
            if ((!this.currentFile.exists() ? this.currentFile.mkdirs() : true) && this.currentFile.isDirectory()) {
                files = this.currentFile.listFiles();
                this.previewNames = new String[files.length];
                this.previewPaths = new String[files.length];
                this.currentFile = files[position].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(this.pagerAdapter);
            // Set after setAdapter so the page at that index exists; the count label then shows
            // it.
            viewPager.setCurrentItem(position);
            updatePageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Refreshes the "n/total" label while any files remain.
            public void onPageSelected(int position) {
                AdHelper.showAd(CreationViewActivity.this);
                try {
                    if (files.length > 0) {
                        updatePageCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the saved page, or 0 if none was saved.
            this.restoredPosition = savedInstanceState.getInt(this.pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Saves the page being shown under pageKey.
            outState.putInt(this.pageKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, so the fragment manager can recreate it from its arguments alone.
     */
    public static class PreviewFragment extends Fragment {
        private int pageIndex;
        ImageView imageView;
        String[] filePaths;

        /**
         * The page index and the full path array travel in a Bundle under "ARG_PAGE" and
         * "FILE_PATH", and onCreate reads them back through getArguments().
         */
        public static PreviewFragment newInstance(int pageIndex, String[] filePath) {
            Bundle args = new Bundle();
            args.putInt("ARG_PAGE", pageIndex);
            args.putStringArray("FILE_PATH", filePath);
            PreviewFragment fragment = new PreviewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads back the values newInstance stored, so a recreated fragment shows the same
            // page.
            this.pageIndex = getArguments().getInt("ARG_PAGE");
            this.filePaths = getArguments().getStringArray("FILE_PATH");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment, container, false);

            // Glide fills image (imgRow); imageView (imgPreview) is sized to a square and cleared
            // once the load succeeds.
            final ImageView image = view.findViewById(R.id.imgRow);
            this.imageView = view.findViewById(R.id.imgPreview);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            this.imageView.getLayoutParams().height = width;
            this.imageView.getLayoutParams().width = width;
            this.imageView.requestLayout();
            try {
                if (this.filePaths != null) {
                    // Loads by plain path string, using the index into the array this fragment was
                    // created with.
                    Glide.with(getActivity())
                            .load(this.filePaths[this.pageIndex]).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                         String model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            // Clears the preview view once the image is ready. Returning false
                            // lets Glide still put the image into the target.
                            PreviewFragment.this.imageView.setImageBitmap(null);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves error handling to Glide.
                            return false;
                        }

                    }).into(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each new fragment gets the static filePaths as it is at that moment, so pages
            // rebuilt after a removal see the shortened array.
            return PreviewFragment.newInstance(position, CreationViewActivity.filePaths);
        }

        @Override
        public int getCount() {
            // The page count comes from files, not filePaths.
            return CreationViewActivity.files.length;
        }

		// Always recreate pages so removed photos disappear after notifyDataSetChanged()
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells FragmentStatePagerAdapter that no existing page keeps its place,
			// so every page is created again after a change.
			return POSITION_NONE;
		}

        /**
         * Copies both arrays without the given index. Example: files [a, b, c] with position 1
         * becomes [a, c], and filePaths loses its second entry the same way. filePaths must be at
         * least as long as files.
         */
        public void removePage(int position) {
            try {
                List<File> fileNames = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < CreationViewActivity.files.length; i++) {
                    if(position != i){
                        fileNames.add(CreationViewActivity.files[i]);
                        paths.add(CreationViewActivity.filePaths[i]);
                    }
                }
                CreationViewActivity.files = fileNames.toArray(new File[fileNames.size()]);
                CreationViewActivity.filePaths = paths.toArray(new String[paths.size()]);
                // Triggers the page rebuild through getItemPosition, so the view shows the
                // shortened arrays.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
