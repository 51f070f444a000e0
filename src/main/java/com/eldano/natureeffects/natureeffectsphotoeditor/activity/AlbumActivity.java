/*
 * Shows every image of one media album, named by the "name" intent extra, in a grid, and sends a
 * tapped image to a square crop screen. onCreate sizes the grid columns and starts LoadAlbumTask.
 * That task fills the shared albumItems list from both MediaStore image tables off the main
 * thread, then binds GalleryAdapter to that same list. A tap starts the cropper, onActivityResult
 * receives the cropped uri, and finishWithUri hands it on to EditActivity.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AlbumActivity extends AppCompatActivity {
	LoadAlbumTask loadTask;
	GridView gridView;
	/**
	 * One map per image; filled by LoadAlbumTask and read by both GalleryAdapter and the click
	 * listener, so list positions match grid positions.
	 */
	ArrayList<HashMap<String, String>> albumItems = new ArrayList<HashMap<String, String>>();
	String albumName = "";
	private final int thumbSize = 400;


	/**
	 * Starts the cropper for the given image. The result is handled in
	 * onActivityResult of this activity.
	 *
	 * @param source
	 *            Uri of original image
	 */
	private void startCrop(Uri source) {
		// A 512:512 ratio locks the crop frame to a square; the cropper reports back under
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(source).setAspectRatio(512,512).start(this);
	}

	/**
	 * When MainActivity.loaded is set, the uri goes through the static
	 * EditActivity.savedImageUri. Otherwise a new EditActivity gets it as the "FINAL_URI" extra.
	 */
	private void finishWithUri(Uri output) {
		if (MainActivity.loaded) {
			EditActivity.savedImageUri = output;
			finish();
		} else {
			finish();
			Intent i = new Intent(this, EditActivity.class);
			i.putExtra("tocrop", 0);
			i.putExtra("FINAL_URI", output.toString());
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful crop is acted on; a cancelled or failed crop leaves this activity open
		// on the grid, and an exception while passing on the uri is printed and dropped.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			final CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				try {
					finishWithUri(result.getUri());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		albumName = this.getIntent().getStringExtra("name");
		setTitle(albumName);

		gridView = findViewById(R.id.galleryGridView);

		// screen width in dp; on narrow screens the column width is set so
		// that two columns fit
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float widthPixels = metrics.widthPixels;
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().densityDpi / 160f;

		// densityDpi / 160 is the pixels-per-dp factor, so this is the width in dp; for example
		// 480 px at 240 dpi gives 480 / 1.5 = 320 dp.
		float screenWidth = widthPixels / density;

		if (screenWidth < 360) {
			float padding = 17;
			// With the 320 dp example this gives (320 - 17) / 2 = 151.5 dp per column, converted
			// to pixels because setColumnWidth takes pixels; at 360 dp or wider the layout's own
			// column width is kept.
			float columnWidth = (screenWidth - padding) / 2;

			columnWidth = AlbumUtils.convertDpToPixel(columnWidth,
					getApplicationContext());

			gridView.setColumnWidth(Math.round(columnWidth));
		}
		loadTask = new LoadAlbumTask();
		// execute is given a String[] so the (String[]) cast in doInBackground succeeds; the array
		// is empty and its values are never read.
		loadTask.execute(new String[0]);
	}

	class LoadAlbumTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the query and empties the list, so a rerun of the
			// task does not append duplicate rows.
			albumItems.clear();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryImages((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showAlbum((String) result);
		}

		/**
		 * Runs on a worker thread: both image tables get the same bucket-name filter, and
		 * MergeCursor walks the external rows and then the internal ones, adding one entry per
		 * image; the real result is the filled albumItems list.
		 */
		protected String queryImages(String... param) {
			Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Uri internalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
			String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED };
			Cursor externalCursor = getContentResolver().query(externalUri, columns,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
					new String[] { String.valueOf(albumName) }, null);
			Cursor internalCursor = getContentResolver().query(internalUri, columns,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
					new String[] { String.valueOf(albumName) }, null);

			Cursor cur = new MergeCursor(new Cursor[] { externalCursor, internalCursor });
			while (cur.moveToNext()) {
				String absolutePathOfImage = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String galleryName = cur
						.getString(cur
								.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String timestamp = cur
						.getString(cur
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
				String timeStampDisplay = AlbumUtils.formatTime(timestamp);

				HashMap<String, String> albumItem = AlbumUtils
						.createAlbumEntry(galleryName, absolutePathOfImage, timestamp,
								timeStampDisplay, null);
				albumItems.add(albumItem);
			}
			cur.close();

			// sort by timestamp, descending
			Collections.sort(albumItems, new AlbumSortComparator("timestamp",
					"dsc"));

			return "";
		}

		/**
		 * Runs on the main thread after the query; the adapter keeps a reference to albumItems
		 * rather than a copy, so it shows exactly the sorted list.
		 */
		protected void showAlbum(String result) {
			GalleryAdapter adapter = new GalleryAdapter(AlbumActivity.this,
					albumItems);
			gridView.setAdapter(adapter);

			/**
			 * on selecting an image, open it in the cropper
			 */
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int i, long l) {
					LoadingHelper.showLoading(AlbumActivity.this);
					// Position i indexes albumItems directly because the adapter is backed by that
					// same list; the "path" entry holds the file path taken from the DATA column.
					String path = albumItems.get(i).get("path");
					Uri photoUri = Uri.fromFile(new File(path));
					startCrop(photoUri);
				}
			});
		}
	}

	class GalleryAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> items;

		public GalleryAdapter(Activity activity,
				ArrayList<HashMap<String, String>> items) {
			this.activity = activity;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A new cell is inflated only when no recycled view is offered; its ImageView is kept
			// in a ViewHolder tag so recycled cells skip the lookup.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(activity);

				convertView = inflater.inflate(R.layout.single_album_row, parent,
						false);

				viewHolder.thumbnail = convertView
						.findViewById(R.id.galleryImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.thumbnail.setId(position);

			HashMap<String, String> item = items.get(position);
			// Glide loads the file into the cell's ImageView; an exception from starting the load
			// is caught and ignored, so getView still returns the cell.
			try {
				Glide.with(activity).load(new File(item.get("path")))
						.into(viewHolder.thumbnail);
			} catch (Exception e) {

			}


			return convertView;
		}
	}

	class ViewHolder {
		ImageView thumbnail;
	}

}
