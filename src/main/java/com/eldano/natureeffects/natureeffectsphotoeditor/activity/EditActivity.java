/*
 * Runs the photo-editing screen: it decodes the picture named by the starting intent on a
 * background task, shows it in galleryImage, and lets the user lay a frame, a texture, text
 * stickers and image stickers over it before handing the composed result to FinalActivity.
 * onCreate binds the views, fills the frame and texture resource lists and starts the load; the
 * two horizontal pickers get their adapters only after a picture decodes. Text and image stickers
 * come back as results from AddtextActivity and SmileyActivity and become children of
 * stickerLayer, while the gallery pick, the cropper and MainActivity can swap the base picture.
 * Layouts and counters sit in static fields so static methods such as addTextFromContext and the
 * refresh passes can reach them without an instance, which means bindViews must run before any of
 * those is called.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelin.library.util.MessageUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.cleaner.GalleryCleaner;
import com.eldano.natureeffects.natureeffectsphotoeditor.dialogs.ConfirmationDialog;
import com.eldano.natureeffects.natureeffectsphotoeditor.shapes.ShapeOverlayView;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.ImageStickerView;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.StickerRefreshable;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.TextStickerView;
import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.FilePathResolver;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import org.opencv.android.OpenCVLoader;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so one onClick switch serves every navigation button, and
 * ConfirmationDialog.ConfirmationListener so the dialog built in onCreate calls back into
 * onConfirm.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, ConfirmationDialog.ConfirmationListener {
    /**
     * Loaded into galleryImage by onResume, but only on a resume where MainActivity.loaded is
     * true.
     */
    public static Uri savedImageUri;
    /**
     * Static, so text sticker ids keep counting up across activity instances: the first text
     * sticker gets id 0, the next 1, and a later EditActivity continues from there.
     */
    static int textIdCounter;
    static boolean overlayActive;
    /**
     * Together with drawableAdded and textAdded this gates refreshOverlays; while all three are
     * false, the deselect passes there are skipped.
     */
    static boolean textureAdded;
    static boolean drawableAdded;
    static boolean textAdded;
    /**
     * Points at the most recently created text sticker, from either addText or addTextFromContext.
     */
    static TextStickerView currentText;
    /**
     * These static layout references are assigned in bindViews and keep pointing at the views of
     * whichever instance ran bindViews last; onDestroy does not clear them.
     */
    static RelativeLayout editRoot;
    static RelativeLayout stickerLayer;
    static LinearLayout navigationMenu;
    static LinearLayout frameMenu;
    static LinearLayout opacityShapeLayout;
    static SeekBar opacitySeekBar;
    static LinearLayout texturesLayout;
    /**
     * Set when onCreate starts the cropper; being static, it stays true after this instance is
     * gone.
     */
    private static boolean cropRequested;

    static {
        // Runs once when the class is first loaded, before any instance exists. initDebug returns
        // false when OpenCV cannot be initialised; that result and any exception are only logged,
        // so the activity still starts either way.
        try {
            if (!OpenCVLoader.initDebug()) {
                Log.d("OpenCVTag", "OpenCV not loaded");
            } else {
                Log.d("OpenCVTag", "OpenCV loaded");
            }
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }

    }

    /**
     * Public so code outside the activity can reach the texture overlay view; showTexture loads
     * into it.
     */
    public ImageView textureImage;
    LinearLayout blendsButton;
    /**
     * Both lists start with R.drawable.noframes at index 0, so picker position n maps directly to
     * list index n. The adapters hold these same list objects, not copies.
     */
    ArrayList<Integer> frameResIds = new ArrayList<>();
    ArrayList<Integer> textureResIds = new ArrayList<>();

    ImageView cancelImage;
    ImageView doneImage;
    FrameLayout editFrame;
    TextureAdapter texturesAdapter;
    FrameAdapter framesAdapter;
    RecyclerView framesRecycler;
    RecyclerView texturesRecycler;
    int initialSpan = 2;
    AdHelper adHelper;
    ImageView frameImage;
    Bitmap originalBitmap;
    Bitmap previewBitmap;
    ImageStickerView imageSticker;
    LinearLayout textButton;
    LinearLayout addButton;
    LinearLayout frameButton;
    LinearLayout stickerButton;
    LinearLayout confirmButton;
    Uri finalUri;
    ConfirmationDialog confirmationDialog;
    ImageView galleryImage;
    ImageView backFrameButton;
    ImageView backTexturesButton;
    ImageView backFrameIcon;
    /**
     * Shared by both adapters, so it holds the last tapped cell of whichever picker was used most
     * recently.
     */
    int clickedPosition = 0;
    /**
     * Written only through setSelectedPosition; a tap on the empty edit area sets it to -1.
     */
    int selectedFramePos = 0;
    int savedIndex = 0;
    /**
     * Per instance, unlike textIdCounter, so image sticker ids restart at 0 in each new
     * EditActivity.
     */
    int stickerIdCounter = 0;

    /**
     * Static twin of addText that takes the context to build the view and read font assets from.
     * It relies on bindViews having filled the static layouts; if stickerLayer is still null,
     * addView throws and the catch only prints the trace, so no sticker appears.
     */
    public static void addTextFromContext(final Context ctx, String text, int textColor, int
            typefaceIndex, int patternPos, boolean patternEnabled, int colorPos, boolean
            colorEnabled) {

        try {
            // The sticker view receives the seek bar and the three panels so it can switch them
            // itself when it is selected.
            currentText = new TextStickerView(ctx, opacitySeekBar, opacityShapeLayout,
                    navigationMenu, frameMenu);
            currentText.settext(text);
            currentText.settextcolor(textColor);
            // typefaceIndex indexes BitmapLoader.fontNames and the font is read from the assets
            // folder "style/"; an index past the end of the array throws, the catch swallows it
            // and the sticker is never added.
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "style/" + BitmapLoader
                    .fontNames[typefaceIndex]);
            currentText.settypeface(tf);
            currentText.setPattern(patternPos, patternEnabled);
            currentText.setShader(colorPos, colorEnabled);

            // 400 by 250 are raw pixels, not dp, so the sticker covers a different share of the
            // screen on different densities; CENTER_IN_PARENT places it in the middle of
            // stickerLayer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            stickerLayer.addView(currentText, layoutParams);
            // Post-increment: the id handed out is the counter value before this call, then the
            // counter moves on by one.
            currentText.setId(textIdCounter++);
            textAdded = true;
            overlayActive = false;

            // Runs after textAdded is set to true, so even the first sticker triggers the deselect
            // passes.
            refreshOverlays();

            // Tapping a text sticker closes the opacity panel if it is open, brings the navigation
            // menu back and reruns the deselect passes across all overlays.
            currentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayActive = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();

                }
            });
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Adds the drawable as an image sticker with no layout params, so RelativeLayout gives it its
     * default wrap_content size in the top-left corner. Shares the panels with the sticker view
     * exactly as text stickers do.
     */
    private void addImageSticker(final Drawable d) {
        try {
            imageSticker = new ImageStickerView(this, d, opacitySeekBar, navigationMenu,
                    opacityShapeLayout, frameMenu);
            stickerLayer.addView(imageSticker);
            overlayActive = false;
            drawableAdded = true;
            // Id set after addView from the per-instance counter; first image sticker in this
            // activity gets 0.
            imageSticker.setId(stickerIdCounter++);
            refreshOverlays();
            // Same tap behaviour as for text stickers: hide the opacity panel if visible, show the
            // navigation menu and deselect the overlays.
            imageSticker.setOnClickListener(new View.
                                                    OnClickListener() {
                @Override
                public void onClick(View view) {

                    overlayActive = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * className "1" to "8", matched ignoring case, chooses a FrameResources smiley array and
     * position indexes into it; for example className "3" with position 5 loads
     * smileyCategory3[5]. A null className throws at the first equalsIgnoreCase, and any other
     * string leaves resId null; both end in the catch with nothing added. An out-of-range position
     * throws there too.
     */
    private void addSmiley(String className, int position) {
        try {
            Integer resId = null;
            if (className.equalsIgnoreCase("1"))
                resId = FrameResources.smileyCategory1[position];
            else if (className.equalsIgnoreCase("2"))
                resId = FrameResources.smileyCategory2[position];
            else if (className.equalsIgnoreCase("3"))
                resId = FrameResources.smileyCategory3[position];
            else if (className.equalsIgnoreCase("4"))
                resId = FrameResources.smileyCategory4[position];
            else if (className.equalsIgnoreCase("5"))
                resId = FrameResources.smileyCategory5[position];
            else if (className.equalsIgnoreCase("6"))
                resId = FrameResources.smileyCategory6[position];
            else if (className.equalsIgnoreCase("7"))
                resId = FrameResources.smileyCategory7[position];
            else if (className.equalsIgnoreCase("8"))
                resId = FrameResources.smileyCategory8[position];
            // resId is unboxed to int here, so a null from an unmatched category throws a
            // NullPointerException that lands in the catch.
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), resId);
            addImageSticker(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Instance version of addTextFromContext, using this activity as context and asset source;
     * onActivityResult calls it with the extras returned under request code 2.
     */
    private void addText(String text, int textColor, int typefaceIndex, int patternPos, boolean
            patternEnabled, int colorPos, boolean colorEnabled) {
        try {


            currentText = new TextStickerView(this, opacitySeekBar, opacityShapeLayout,
                    navigationMenu, frameMenu);
            currentText.settext(text);
            currentText.settextcolor(textColor);
            Typeface tf = Typeface.createFromAsset(getAssets(), "style/" + BitmapLoader
                    .fontNames[typefaceIndex]);
            currentText.settypeface(tf);
            currentText.setPattern(patternPos, patternEnabled);
            currentText.setShader(colorPos, colorEnabled);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            stickerLayer.addView(currentText, layoutParams);
            currentText.setId(textIdCounter++);
            textAdded = true;
            overlayActive = false;

            refreshOverlays();

            currentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayActive = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * framePos indexes frameResIds; Glide loads the drawable into frameImage asynchronously. An
     * index outside the list, for example 21 against the 21-entry list, throws from get and is
     * turned into the error toast instead of a crash.
     */
    private void showFrame(int framePos) {
        try {
            Glide.with(this).load(frameResIds.get(framePos)).into(frameImage);
        } catch (Exception ex) {
            MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Same as showFrame but over textureResIds into textureImage; the list has 44 entries, so
     * valid positions run 0 to 43.
     */
    private void showTexture(int texturePos) {
        try {
            Glide.with(this).load(textureResIds.get(texturePos)).into(textureImage);
        } catch (Exception ex) {
            MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Scans only the direct children of editRoot, so shape overlays nested deeper are not cleared.
     * Unlike refreshStickerViews it has no catch, so a null editRoot throws to the caller.
     */
    public static void refreshShapeViews() {
        int count = editRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = editRoot.getChildAt(i);
            if (view instanceof ShapeOverlayView) {

                ShapeOverlayView shapeOverlay = (ShapeOverlayView) view;
                shapeOverlay.clearSelection();
            }
        }
    }

    /**
     * Calls refresh on every stickerLayer child that implements StickerRefreshable; any exception
     * is caught and only printed, so later children may be skipped.
     */
    public static void refreshStickerViews() {
        try {
            for (int i = 0; i < stickerLayer.getChildCount(); i++) {
                View v = stickerLayer.getChildAt(i);
                if (v instanceof StickerRefreshable) {
                    ((StickerRefreshable) v).refresh();
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deselects every ImageStickerView directly under stickerLayer; no catch, so a null
     * stickerLayer throws to the caller.
     */
    public static void refreshImageStickers() {
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerLayer.getChildAt(i);
            if (view instanceof ImageStickerView) {
                ImageStickerView stickerView = (ImageStickerView) view;
                stickerView.deselect();
            }
        }
    }

    /**
     * Initialises the Mobile Ads SDK with the string resource BANNER_TYPE as the id argument, then
     * loads one default banner request into adView0.
     */
    private void setupAds() {
        MobileAds.initialize(this, getResources()
                .getString(R.string.BANNER_TYPE));
        AdView mAdView = findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().
                build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Must run before any static method of this class, because it assigns the static layout fields
     * they use. It also registers this activity as the click listener for the buttons and
     * containers that onClick switches on.
     */
    private void bindViews() {

        galleryImage = findViewById(R.id.galleryimage);
        textureImage = findViewById(R.id.imagetexture);
        frameImage = findViewById(R.id.imageFrame);
        backTexturesButton = findViewById(R.id.btn_back_textures);
        backTexturesButton.setOnClickListener(this);
        texturesLayout = findViewById(R.id.layout_textures);

        editRoot = findViewById(R.id.relative_edit);
        editFrame = findViewById(R.id.relative_editFrame);
        // widthPixels comes from the default display; on a 1080-pixel-wide screen the edit frame
        // becomes 1080 by 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;

        blendsButton = findViewById(R.id.btnimagetextureblends);
        blendsButton.setOnClickListener(this);
        // the edit area is a square as wide as the screen
        editFrame.getLayoutParams().height = w;
        editFrame.getLayoutParams().width = w;
        // The height and width were changed on the existing params object rather than through
        // setLayoutParams, so requestLayout is what makes the new size take effect.
        editFrame.requestLayout();

        stickerLayer = findViewById(R.id.relative_stickerview);
        framesRecycler = findViewById(R.id.recyclerViewFrame);
        texturesRecycler = findViewById(R.id.recyclerViewTextures);
        navigationMenu = findViewById(R.id.layout_navigation_menu);
        frameMenu = findViewById(R.id.layout_frame);
        opacityShapeLayout = findViewById(R.id.layout_opacity_shape);

        addButton = findViewById(R.id.btn_addNAVMENU);
        frameButton = findViewById(R.id.btn_frameNAVMENU);
        stickerButton = findViewById(R.id.btn_stickerNAVMENU);
        textButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        backFrameButton = findViewById(R.id.btn_back_frame);

        // Looked up with the same id as backFrameButton, so both fields refer to the same view.
        backFrameIcon = findViewById(R.id.btn_back_frame);

        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        // Listeners on the container layouts route taps on their empty areas into onClick too; a
        // tap on editRoot reaches the relative_edit case.
        navigationMenu.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        editRoot.setOnClickListener(this);

    }

    /**
     * Opens the system picker over external image content; the result comes back under request
     * code 1. If no app handles the intent, startActivityForResult throws and the user sees the
     * error toast instead.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Deselects in a fixed order: shape overlays, image stickers, then every StickerRefreshable.
     * The whole pass is skipped while no text, texture or drawable flag is set, whereas onConfirm
     * and the text button call the three passes directly without this gate.
     */
    private static void refreshOverlays() {
        if (textAdded || textureAdded || drawableAdded) {
            refreshShapeViews();
            refreshImageStickers();
            refreshStickerViews();
        }
    }

    /**
     * Only request code 200 does anything, opening the gallery picker; any other granted code is
     * ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 200:
                pickImage();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    /**
     * Stores the position in selectedFramePos only; no frame is loaded here.
     */
    public void setSelectedPosition(int newpos) {
        selectedFramePos = newpos;
    }

    /**
     * Callback from confirmationDialog, which was built with this activity. Every overlay is
     * deselected first, so the capture of editFrame and stickerLayer shows them unselected. The
     * bitmap is handed over through the static BitmapLoader.finalBitmap, not through the intent.
     */
    @Override
    public void onConfirm() {
        try {
            refreshShapeViews();
            refreshStickerViews();
            refreshImageStickers();
            // Captures only after the three deselect passes have run; if capturing throws, the
            // catch prints it and FinalActivity is not opened.
            BitmapLoader.finalBitmap = BitmapLoader.captureBitmap(editFrame, stickerLayer);


            Intent intent = new Intent(EditActivity.this, FinalActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes: 1 is the gallery pick from pickImage, 2 is AddtextActivity, 3 is
     * SmileyActivity and 203 the cropper, whose picture replaces the uncropped one. A missing int
     * extra reads as 0 and a missing boolean as false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        // The picker answers with the picture's uri as the data. A null data
                        // throws here and is caught, leaving galleryImage unchanged.
                        Uri pickedUri = data.getData();
                        Glide.with(this).load(pickedUri).into(galleryImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The keys read here must match the ones AddtextActivity puts on its result
                    // intent; a missing key yields null text or 0 for the ints.
                    String stickerText = data.getStringExtra("TEXT");
                    int textColor = data.getIntExtra("TEXT_COLOR", 0);
                    int typefacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                    int patternPos = data.getIntExtra("TEXT_PATTERN_POS", 0);
                    boolean patternEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                    int colorPos = data.getIntExtra("TEXT_SHADER_POS", 0);
                    boolean colorEnabled = data.getBooleanExtra("TEXT_SHADER_ENABLED",
                            false);
                    addText(stickerText, textColor, typefacePos, patternPos, patternEnabled,
                            colorPos, colorEnabled);

                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A missing category extra gives a null className, which addSmiley catches
                    // after throwing, so no sticker is added.
                    String className = data.getStringExtra("CATAGORY_NAME");
                    int position = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                    addSmiley(className, position);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The cropped picture's uri goes through the same ImageLoadTask as the first
                    // load, so a successful decode also rebuilds both picker adapters.
                    new ImageLoadTask(CropImage.getActivityResult(data).getUri()).execute();
                }
                break;
        }
    }

    /**
     * super is never called, so Back alone never closes the activity; instead a confirmation
     * dialog is built and shown 10 ms later on the main thread's handler.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(EditActivity.this);
                dialog.setContentView(R.layout.customeditbackpressdailog);
                dialog.setTitle(R.string.app_name);
                // The dialogbtnno button is the one that leaves: it cleans stored gallery and
                // camera files if there are any, opens StartingMainActivity and dismisses the
                // dialog.
                TextView noButton = dialog.findViewById(R.id.dialogbtnno);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (GalleryCleaner.hasGalleryFiles()) {
                            // The clean result is only written to the log; a failed clean does not
                            // stop the navigation that follows.
                            Log.d("Cleaner", "Gallary Cleanned on Exit ?" + GalleryCleaner.cleanGallery());

                        }
                        if (GalleryCleaner.hasCameraFiles()) {
                            Log.d("Cleaner", "Camera Cleanned on Exit ?" + GalleryCleaner.cleanCamera());
                        }
                        Intent intent = new Intent(EditActivity.this, StartingMainActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                });
                // The dialogbtnyes button only dismisses the dialog and keeps the user on this
                // screen.
                TextView yesButton = dialog.findViewById(R.id.dialogbtnyes);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }, 10);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the tapped view's id; each case except confirm first calls
        // LoadingHelper.showOnClick, while confirm calls LoadingHelper.show.
        switch (view.getId()) {
            case R.id.btn_addNAVMENU:
                LoadingHelper.showOnClick(this);
                Intent galleryIntent = new Intent(getApplicationContext(), MainActivity.class);
                // Set before MainActivity starts so that onResume, on return, reloads
                // savedImageUri into galleryImage.
                MainActivity.loaded = true;
                startActivity(galleryIntent);
                break;
            case R.id.btnimagetextureblends:
                LoadingHelper.showOnClick(this);
                navigationMenu.setVisibility(View.GONE);
                texturesLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_frameNAVMENU:

                LoadingHelper.showOnClick(this);
                navigationMenu.setVisibility(View.GONE);
                frameMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_stickerNAVMENU:
                LoadingHelper.showOnClick(this);
                Intent smileyIntent = new Intent(getApplicationContext(), SmileyActivity.class);
                // Request code 3 brings the chosen category and position back into
                // onActivityResult for addSmiley.
                startActivityForResult(smileyIntent, 3);
                break;
            case R.id.btn_textNAVMENU:
                LoadingHelper.showOnClick(this);
                // Deselects every overlay before opening the text editor; the new text comes back
                // under request code 2.
                refreshShapeViews();
                refreshImageStickers();
                refreshStickerViews();
                Intent textIntent = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(textIntent, 2);
                break;
            case R.id.btn_confirmNAVMENU:
                LoadingHelper.show(this);
                try {
                    // The dialog's confirm action calls onConfirm, which does the capture and
                    // navigation.
                    confirmationDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.btn_back_effect:
                LoadingHelper.showOnClick(this);
                // Scrolls the frames list rather than the textures list, then returns from the
                // textures panel to the navigation menu.
                framesRecycler.scrollToPosition(1);
                texturesLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                LoadingHelper.showOnClick(this);
                // Leaving the frame panel scrolls the frames list to position 1 and swaps back to
                // the navigation menu; the chosen frame stays shown.
                framesRecycler.scrollToPosition(1);
                frameMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_textures:
                LoadingHelper.showOnClick(this);
                // Textures scroll back to position 0, unlike frames, which go to 1.
                texturesRecycler.scrollToPosition(0);
                texturesLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.relative_stickerview:
                LoadingHelper.showOnClick(this);
                refreshImageStickers();


                break;
            case R.id.relative_edit:
                LoadingHelper.showOnClick(this);
                // A tap on the empty edit area closes the opacity panel, restores the navigation
                // menu, deselects the overlays and clears the selected position to -1.
                opacityShapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                overlayActive = false;
                refreshOverlays();
                setSelectedPosition(-1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must be set before AdHelper and bindViews look up views,
        // and bindViews must run before setupAds and the load, which use the bound views.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        adHelper = new AdHelper(this);
        // This activity is passed in so the dialog can call onConfirm back on it.
        confirmationDialog = new ConfirmationDialog(this);
        bindViews();
        // Index 0 is noframes and index n for n from 1 to 20 is framesn, so tapping picker cell 3
        // shows frames3; the list holds 21 entries.
        frameResIds.add(R.drawable.noframes);
        frameResIds.add(R.drawable.frames1);
        frameResIds.add(R.drawable.frames2);
        frameResIds.add(R.drawable.frames3);
        frameResIds.add(R.drawable.frames4);
        frameResIds.add(R.drawable.frames5);
        frameResIds.add(R.drawable.frames6);
        frameResIds.add(R.drawable.frames7);
        frameResIds.add(R.drawable.frames8);
        frameResIds.add(R.drawable.frames9);
        frameResIds.add(R.drawable.frames10);
        frameResIds.add(R.drawable.frames11);
        frameResIds.add(R.drawable.frames12);
        frameResIds.add(R.drawable.frames13);
        frameResIds.add(R.drawable.frames14);
        frameResIds.add(R.drawable.frames15);
        frameResIds.add(R.drawable.frames16);
        frameResIds.add(R.drawable.frames17);
        frameResIds.add(R.drawable.frames18);
        frameResIds.add(R.drawable.frames19);
        frameResIds.add(R.drawable.frames20);
//Textures

        textureResIds.add(R.drawable.noframes);
        textureResIds.add(R.drawable.textures1);
        textureResIds.add(R.drawable.textures2);
        textureResIds.add(R.drawable.textures3);
        textureResIds.add(R.drawable.textures4);
        textureResIds.add(R.drawable.textures5);
        textureResIds.add(R.drawable.textures6);
        textureResIds.add(R.drawable.textures7);
        textureResIds.add(R.drawable.textures8);
        textureResIds.add(R.drawable.textures9);
        textureResIds.add(R.drawable.textures10);
        textureResIds.add(R.drawable.textures11);
        textureResIds.add(R.drawable.textures12);
        textureResIds.add(R.drawable.textures13);
        textureResIds.add(R.drawable.textures14);
        textureResIds.add(R.drawable.textures15);
        textureResIds.add(R.drawable.textures16);
        textureResIds.add(R.drawable.textures17);
        textureResIds.add(R.drawable.textures18);
        textureResIds.add(R.drawable.textures19);
        // textures21 is added before textures20, so picker index 20 shows textures21 and index 21
        // shows textures20.
        textureResIds.add(R.drawable.textures21);
        textureResIds.add(R.drawable.textures20);
        textureResIds.add(R.drawable.textures22);
        textureResIds.add(R.drawable.textures23);
        textureResIds.add(R.drawable.textures24);
        textureResIds.add(R.drawable.textures25);
        textureResIds.add(R.drawable.textures26);
        textureResIds.add(R.drawable.textures27);
        textureResIds.add(R.drawable.textures28);
        textureResIds.add(R.drawable.textures29);
        textureResIds.add(R.drawable.textures30);
        textureResIds.add(R.drawable.textures31);
        textureResIds.add(R.drawable.textures32);
        textureResIds.add(R.drawable.textures33);
        textureResIds.add(R.drawable.textures34);
        textureResIds.add(R.drawable.textures35);
        textureResIds.add(R.drawable.textures36);
        textureResIds.add(R.drawable.textures37);
        textureResIds.add(R.drawable.textures38);
        textureResIds.add(R.drawable.textures39);
        textureResIds.add(R.drawable.textures40);
        textureResIds.add(R.drawable.textures41);
        textureResIds.add(R.drawable.textures42);
        textureResIds.add(R.drawable.textures43);


        doneImage = findViewById(R.id.doneimage);
        cancelImage = findViewById(R.id.cancelimage);

        setupAds();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing tocrop extra reads as 0, which takes the FINAL_URI branch.
                if (getIntent().getIntExtra("tocrop", 0) == 1) {
                    cropRequested = true;
                    // The cropper opens with guidelines on and answers with request code 203,
                    // handled in onActivityResult.
                    CropImage.activity(Uri.parse(intent.getStringExtra("EXTRA_URI"))).setGuidelines(CropImageView.Guidelines.ON)
                            .start
                                    (this);
                    Uri src = Uri.parse(intent.getStringExtra("EXTRA_URI"));
                    // The uncropped picture is loaded straight away as well, so galleryImage has
                    // content while the cropper is open.
                    new ImageLoadTask(src).execute();
                } else {
                    // A missing FINAL_URI extra makes Uri.parse throw on null; the catch below
                    // prints it and no picture or adapters are loaded.
                    finalUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                    new ImageLoadTask(finalUri).execute();

                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Both pickers scroll horizontally; their adapters are attached later, in
        // ImageLoadTask.showBitmap.
        LinearLayoutManager texLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager framesLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        texturesRecycler.setLayoutManager(texLayoutManager);
        framesRecycler.setLayoutManager(framesLayoutManager);

        // Shows the same leave-or-stay dialog as onBackPressed, after a 10 ms delay, but calls
        // LoadingHelper.show first and its leaving button does not run the gallery and camera
        // clean.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.show(EditActivity.this);
                        final Dialog dialog = new Dialog(EditActivity.this);
                        dialog.setContentView(R.layout.customeditbackpressdailog);
                        dialog.setTitle(R.string.app_name);
                        TextView noButton = dialog.findViewById(R.id.dialogbtnno);
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EditActivity.this, StartingMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();

                            }
                        });
                        TextView yesButton = dialog.findViewById(R.id.dialogbtnyes);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }, 10);


            }
        });
        // Shows the same confirmation dialog as the confirm navigation button, without calling
        // LoadingHelper.
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    confirmationDialog.show();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Everything below is reset only when BitmapLoader.bitmapList had entries; with an empty
        // list the frame list and bitmaps are left as they are.
        if (BitmapLoader.bitmapList.size() != 0) {
            BitmapLoader.bitmapList.clear();
            // FrameAdapter holds this same list object, so its item count also drops to 0.
            frameResIds.clear();
            originalBitmap = null;
            previewBitmap = null;
            overlayActive = false;
            savedIndex = 0;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when MainActivity flagged a new pick, then clears the flag so later
        // resumes, such as returning from the text or smiley screens, keep the current picture.
        if (MainActivity.loaded) {
            Glide.with(this).load(savedImageUri).into(galleryImage);
        }
        MainActivity.loaded = false;
    }

    /**
     * Lists the texture drawables as thumbnails; a tap shows the chosen texture over the picture
     * through showTexture. It reads the activity's textureResIds list directly, so changes to that
     * list show up here after the adapter refreshes.
     */
    public class TextureAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> items;
        Context context;

        public TextureAdapter(Context context) {
            this.context = context;
            this.items = textureResIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // viewType is ignored; every cell inflates the same gallery_frame_row layout.
            return createTextureHolder(viewGroup, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public TextureHolder createTextureHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .gallery_frame_row, viewGroup, false);
            return new TextureHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindTextureHolder((TextureHolder) holder, position);
        }

        /**
         * The position is captured when the cell is bound, so a tap shows the texture at the index
         * it had then.
         */
        public void bindTextureHolder(TextureHolder holder, final int position) {

            Glide.with(this.context)
                    .load(items.get(position))
                    .into(holder.imageView);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingHelper.showOnClick(EditActivity.this);
                    clickedPosition = position;
                    showTexture(clickedPosition);


                }
            });
        }

        public class TextureHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public TextureHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Same structure as TextureAdapter but over frameResIds, with a tap calling showFrame.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> items;
        Context context;

        public FrameAdapter(Context context) {
            this.context = context;
            this.items = frameResIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFrameHolder(viewGroup, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public FrameHolder createFrameHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .gallery_frame_row, viewGroup, false);
            return new FrameHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindFrameHolder((FrameHolder) holder, position);
        }

        /**
         * As in bindTextureHolder, the bound position is captured and both adapters write the
         * shared clickedPosition.
         */
        public void bindFrameHolder(FrameHolder holder, final int position) {

            Glide.with(this.context)
                    .load(items.get(position))
                    .into(holder.imageView);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingHelper.showOnClick(EditActivity.this);
                    clickedPosition = position;
                    showFrame(clickedPosition);


                }
            });
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public FrameHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows a modal progress dialog on the main thread, doInBackground
     * decodes the picture off the main thread, and onPostExecute shows it or an error back on the
     * main thread.
     */
    private class ImageLoadTask extends AsyncTask {
        ProgressDialog progressDialog;
        private Uri imageUri;

        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        /**
         * The uri's path is resolved through FilePathResolver, parsed back into a Uri and decoded
         * by BitmapLoader. Any exception, including a null imageUri, is caught and yields null,
         * which showBitmap reports as an error.
         */
        protected Bitmap decodeImage(Object[] objects) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapLoader.decodeUri(Uri.parse(FilePathResolver.resolvePath(getApplicationContext(), imageUri.getPath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // On success the picker adapters are created fresh each time, so a second load such as
            // the cropped picture replaces both adapters.
            if (bitmap != null) {
                galleryImage.setImageBitmap(bitmap);

                // making frame and texture adapters
                if (frameResIds.size() != 0) {
                    framesAdapter = new FrameAdapter(EditActivity.this);
                    framesRecycler.setAdapter(framesAdapter);
                }
                if (textureResIds.size() != 0) {
                    texturesAdapter = new TextureAdapter(EditActivity.this);
                    texturesRecycler.setAdapter(texturesAdapter);
                }

            } else {
                MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
            }
            // The progress dialog is dismissed on both success and failure, and only if it is
            // still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return decodeImage(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // Both cancel flags are set after show, but they apply to the already-showing dialog,
            // so neither Back nor an outside tap can close it before the load ends.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

}
