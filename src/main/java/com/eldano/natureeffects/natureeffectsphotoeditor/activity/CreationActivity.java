/*
 * Shows the images saved in the app's folder on external storage as a grid, where a tap opens one
 * in CreationViewActivity and a long press starts a selection mode for deleting several at once.
 * Each resume starts a FileScanTask that clears the adapter, lists the folder on a background
 * thread, hands each path to the adapter on the main thread, and refreshes the empty view at the
 * end. loadFiles separately fills imageFiles, imagePaths and imageNames from a synchronous
 * listing. Deletion indexes imageFiles by adapter position, so both listings must put the folder's
 * files in the same order. Selected positions live in the adapter, while the activity keeps
 * selectionMode and the two toolbars in step.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;
import com.eldano.natureeffects.natureeffectsphotoeditor.dialogs.DeleteDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationActivity extends BaseActivity implements View.OnClickListener, DeleteDialog.DeleteListener {

    private RecyclerView recyclerView;
    private GalleryAdapter galleryAdapter;
    TextView emptyText;
    RelativeLayout defaultToolbar, selectionToolbar;
    ImageView backDefaultButton, backSelectionButton;
    TextView selectedCountText;
    ImageView deleteButton;
    AdHelper adHelper;
    /**
     * Decides whether a tap on a row opens the viewer or toggles that row's selection. A long
     * press sets it to true, and exitSelectionMode, the selection back button and onBackPressed
     * reset it.
     */
    boolean selectionMode = false;
    File galleryDir;
    /**
     * Filled by loadFiles in the same order as imageFiles, and passed whole to the viewer when a
     * row is tapped.
     */
    String[] imagePaths;
    String[] imageNames;
    DeleteDialog deleteDialog;
    /**
     * Indexed by adapter position when deleting, and rebuilt only by loadFiles.
     */
    File[] imageFiles;
    FileScanTask fileScanTask;

    /**
     * Static so that CreationViewActivity can store the same "delete_image_alert" flag. apply()
     * writes the value in the background.
     */
    public static void savePreference(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * The third argument is the value returned when the key has never been saved, which is false
     * for the delete alert.
     */
    public static boolean loadPreference(Context context, String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, value);
    }

    private void toggleSelection(int position) {
        galleryAdapter.toggleItem(position);
        // The label shows the number of positions now selected; unselected positions are removed
        // from the adapter's map rather than stored as false.
        selectedCountText.setText(getString(R.string.selected_count, galleryAdapter.getSelectedCount()));
    }

    private void initViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.emptyText = findViewById(R.id.txtNoImageSaved);
        this.defaultToolbar = findViewById(R.id.layout_defaulttoolbar);
        this.selectionToolbar = findViewById(R.id.layout_selectiontoolbar);
        this.backDefaultButton = findViewById(R.id.img_backDT);
        this.backSelectionButton = findViewById(R.id.img_backST);
        this.selectedCountText = findViewById(R.id.txt_selectedST);
        this.deleteButton = findViewById(R.id.img_deleteST);
        this.backDefaultButton.setOnClickListener(this);
        this.backSelectionButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }

    private void updateEmptyView() {
        // Must run after the adapter's contents change; FileScanTask.onPostExecute and
        // deleteSelectedFiles both call it.
        if (galleryAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void setupLayoutManager() {
        GridLayoutManager layoutManager;
        // Two columns in portrait; any other orientation gets three.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        } else {
            layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        }
        this.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * If galleryDir is not a directory, the three arrays keep their previous contents. Exceptions
     * are only printed, for example when storage was not mounted and galleryDir is still null.
     */
    private void loadFiles() {
        try {
            if (this.galleryDir.isDirectory()) {
                this.imageFiles = this.galleryDir.listFiles();
                this.imagePaths = new String[this.imageFiles.length];
                this.imageNames = new String[this.imageFiles.length];
                for (int i = 0; i < this.imageFiles.length; i++) {
                    this.imagePaths[i] = this.imageFiles[i].getAbsolutePath();
                    this.imageNames[i] = this.imageFiles[i].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSelectedImages() {
        try {
            if (this.galleryAdapter.getSelectedCount() != 0) {
                // Once the user has ticked the dialog's checkbox, the flag is true and files are
                // deleted without asking. Otherwise the dialog is shown, and its listener calls
                // onDelete.
                if (loadPreference(getApplicationContext(), "delete_image_alert", false)) {
                    deleteSelectedFiles();
                } else {
                    this.deleteDialog.show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Image Selected", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteSelectedFiles() {
        try {
            // SparseBooleanArray keeps its keys sorted, so this list is in ascending order.
            List<Integer> selectedItemPositions = this.galleryAdapter.getSelectedPositions();
            int noOfSelect = selectedItemPositions.size();
            // Walk from the highest position down so removals don't shift the remaining ones
            int i = noOfSelect - 1;
            // Example: with positions [1, 4], row 4 is removed first, so row 1 is still at 1 on
            // the next pass. imageFiles is not shifted by removeItem, so its indices stay valid
            // throughout the loop.
            while (i >= 0) {
                int position = selectedItemPositions.get(i);
                // Only the MediaStore row is removed, through deleteMediaFile; this loop makes no
                // File.delete call.
                File file = this.imageFiles[position].getAbsoluteFile();
                if (file.exists()) {
                    if (!deleteMediaFile(getApplicationContext().getContentResolver(), file)) {
                        // Stops at the first failure and leaves the remaining selected items in
                        // place; i stays at 0 or above, so no success toast is shown.
                        break;
                    }
                    this.galleryAdapter.removeItem(position);
                    i--;
                } else {
                    Toast.makeText(getApplicationContext(), R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // i is below 0 only when every selected position was processed.
            if (i < 0) {
                Toast.makeText(getApplicationContext(), "Delete " + (noOfSelect > 1 ? "photos" : "photo") + " successfully", Toast.LENGTH_SHORT).show();
            }
            // Rebuilds imageFiles so that the next deletion indexes the shortened listing, then
            // clears the now stale selection.
            loadFiles();
            updateEmptyView();
            exitSelectionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitSelectionMode() {
        try {
            this.selectionMode = false;
            this.defaultToolbar.setVisibility(View.VISIBLE);
            this.selectionToolbar.setVisibility(View.GONE);
            // clearSelection redraws every row, so no row keeps its activated look.
            this.galleryAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshGallery() {
        // Uses a new task on every refresh because an AsyncTask can be executed only once.
        // loadFiles then runs on the main thread while the scan is still going.
        this.fileScanTask = new FileScanTask(this.galleryAdapter);
        this.fileScanTask.execute();
        loadFiles();
    }

    // Removes the file's MediaStore entry, trying the canonical path first and then the absolute path;
    // false when the media store failed
    public boolean deleteMediaFile(ContentResolver contentResolver, File file) {
        try {
            String canonicalPath;
            try {
                // The canonical path resolves symbolic links and "..". If it cannot be worked out,
                // the absolute path is used for both attempts.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri baseContentUri = MediaStore.Files.getContentUri("external");
            // delete returns the number of rows removed. At 0 the absolute path is tried as well,
            // but only when it differs, for example when the path passes through a symbolic link.
            if (contentResolver.delete(baseContentUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(baseContentUri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
            // Any failure, such as a refused content provider call, shows a toast and returns
            // false, which ends the deletion loop.
            Toast.makeText(getApplicationContext(), getString(R.string.error_went_wrong), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Also returns true when neither query matched a row.
        return true;
    }

    @Override
    public void onDelete(CheckBox checkbox) {
        try {
            if (checkbox.isChecked()) {
                savePreference(getApplicationContext(), "delete_image_alert", true);
            }
            deleteSelectedFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        AdHelper.showAd(this);
        // In selection mode, back only leaves selection; otherwise it opens StartingMainActivity
        // and finishes this screen instead of calling super.onBackPressed.
        if (this.selectionToolbar.getVisibility() == View.VISIBLE) {
            this.galleryAdapter.clearSelection();
            this.selectionToolbar.setVisibility(View.GONE);
            this.defaultToolbar.setVisibility(View.VISIBLE);
            this.selectionMode = false;
            return;
        }
        startActivity(new Intent(this, StartingMainActivity.class));
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backDT:
                AdHelper.hideAd(this);
                startActivity(new Intent(this, StartingMainActivity.class));
                finish();
                return;
            case R.id.img_backST:
                AdHelper.showAd(this);
                this.selectionToolbar.setVisibility(View.GONE);
                this.defaultToolbar.setVisibility(View.VISIBLE);
                this.galleryAdapter.clearSelection();
                this.selectionMode = false;
                return;
            case R.id.img_deleteST:
                AdHelper.showAd(this);
                deleteSelectedImages();
                return;
            default:
                return;
        }
    }

    /**
     * Views are bound before the adapter is created, and the adapter is attached before onResume
     * starts the first scan. galleryDir stays null when storage is not mounted, which skips
     * loadFiles.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        initViews();
        this.adHelper = new AdHelper(this);
        this.deleteDialog = new DeleteDialog(this);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                this.galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            } else {
                Toast.makeText(getApplicationContext(), "No SDCARD Found!", Toast.LENGTH_LONG).show();
            }
            // mkdirs() runs only when the folder is missing. Files are listed when the folder
            // already existed or was just created; without mounted storage there is no folder.
            if (this.galleryDir != null && (!this.galleryDir.exists() ? this.galleryDir.mkdirs() : true)) {
                loadFiles();
            }
            // Starts empty. It is filled by the FileScanTask started in onResume, which always
            // follows onCreate.
            this.galleryAdapter = new GalleryAdapter();
            setupLayoutManager();
            this.recyclerView.setAdapter(this.galleryAdapter);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Request code 777 is passed back to onPermissionsGranted and onPermissionsDenied,
            // which do nothing here.
            requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 777);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Rescans every time the screen comes back, for example after photos were deleted in the
        // viewer.
        refreshGallery();
    }

    /**
     * Holds the displayed paths and a map of selected positions. Selected keys are positions that
     * do not shift when a row is removed, so every removal is followed by clearSelection through
     * exitSelectionMode.
     */
    public class GalleryAdapter extends RecyclerView.Adapter {
        private SparseBooleanArray selectedItems;
        List<String> paths;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ImageViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.img_rowgallery);
            }
        }

        public GalleryAdapter() {
            this.paths = new ArrayList<>();
            this.selectedItems = new SparseBooleanArray();
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_row, parent, false));
        }

        public void bindImageViewHolder(final ImageViewHolder holder, int position) {
            // The activated state lets the row's background show whether it is selected.
            holder.itemView.setActivated(this.selectedItems.get(position, false));
            String imgPath = new File(this.paths.get(position)).getAbsolutePath();
            Glide.with(CreationActivity.this.getApplicationContext()).load("file://" + imgPath).centerCrop().crossFade().placeholder(R.drawable.camera).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AdHelper.showAd(CreationActivity.this.getApplicationContext());
                    try {
                        // Outside selection mode, opens the viewer with the whole imagePaths array
                        // and the row's current adapter position. The viewer lists the folder
                        // again for its own pages.
                        if (!selectionMode) {
                            Intent i = new Intent(getApplicationContext(), CreationViewActivity.class);
                            i.putExtra("filepath", imagePaths);
                            i.putExtra("size", paths.size());
                            i.putExtra("position", holder.getAdapterPosition());
                            startActivity(i);
                            return;
                        }
                        // Uses the clicked view's current adapter position, not the position it
                        // was bound at.
                        toggleSelection(recyclerView.getChildAdapterPosition(view));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // A long press always enters selection mode and toggles the pressed row.
                    // Returning true consumes the event, so the click listener does not also run.
                    selectionMode = true;
                    defaultToolbar.setVisibility(View.GONE);
                    selectionToolbar.setVisibility(View.VISIBLE);
                    toggleSelection(recyclerView.getChildAdapterPosition(view));
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        /**
         * Does not notify the view; FileScanTask calls notifyDataSetChanged once, in
         * onPostExecute.
         */
        void addPath(String path) {
            this.paths.add(path);
        }

        void clearPaths() {
            this.paths.clear();
            notifyDataSetChanged();
        }

        public void clearSelection() {
            this.selectedItems.clear();
            notifyDataSetChanged();
        }

        public void removeItem(int position) {
            this.paths.remove(position);
            notifyItemRemoved(position);
        }

        public int getSelectedCount() {
            return this.selectedItems.size();
        }

        public void toggleItem(int position) {
            // Unselecting deletes the key instead of storing false, so size() in getSelectedCount
            // equals the number of selected rows.
            if (this.selectedItems.get(position, false)) {
                this.selectedItems.delete(position);
            } else {
                this.selectedItems.put(position, true);
            }
            notifyItemChanged(position);
        }

        public List<Integer> getSelectedPositions() {
            List<Integer> selections = new ArrayList<>(this.selectedItems.size());
            for (int i = 0; i < this.selectedItems.size(); i++) {
                selections.add(this.selectedItems.keyAt(i));
            }
            return selections;
        }

        @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createImageViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int position)
		{
			 bindImageViewHolder((GalleryAdapter.ImageViewHolder)vh, position);			
		}
		
    }


    /**
     * onPreExecute clears the adapter on the main thread, and doInBackground lists the folder off
     * it. Each path is published so that onProgressUpdate appends it on the main thread.
     * onPostExecute then redraws the list and updates the empty view.
     */
    public class FileScanTask extends AsyncTask<Void, String, Void> {
        GalleryAdapter adapter;
        File dir;

        public FileScanTask(GalleryAdapter adapter) {
            this.adapter = adapter;
        }

        protected void onPreExecute() {
            // Builds the same folder path that onCreate uses for galleryDir.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.FOLDER_NAME  + "/";
            this.dir = new File(dirPath);
            this.adapter.clearPaths();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... voids) {
            File[] listFiles = this.dir.listFiles();
            // listFiles returns null when the folder is missing or cannot be read. No paths are
            // added then, and the empty text is shown.
            if (listFiles != null) {
                for (File file : listFiles) {
                    publishProgress(file.getAbsolutePath());
                    // Checked after each published path, so cancelling stops the scan at the next
                    // file.
                    if (isCancelled()) {
                        return null;
                    }
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... paths) {
            this.adapter.addPath(paths[0]);
            super.onProgressUpdate(paths);
        }

        protected void onPostExecute(Void result) {
            this.adapter.notifyDataSetChanged();
            updateEmptyView();
            super.onPostExecute(result);
        }
    }
}
