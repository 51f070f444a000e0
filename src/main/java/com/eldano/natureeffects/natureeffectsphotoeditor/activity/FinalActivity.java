/*
 * Last screen of the editing flow, showing the static BitmapLoader.finalBitmap, which must be set
 * before this activity opens. Every button routes through the single onClick: back finishes, while
 * save and wallpaper first open their dialogs, which call back into onSave and onSet. All other
 * actions, and both callbacks, hand the same bitmap to ImageSetter with a string code that selects
 * the action.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.cydelin.ImageSetter;
import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.dialogs.SaveDialog;
import com.eldano.natureeffects.natureeffectsphotoeditor.dialogs.WallpaperDialog;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;

/**
 * Shows the composed picture and saves, shares or sets it as wallpaper through ImageSetter.
 */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener,
        SaveDialog.SaveListener, WallpaperDialog.WallpaperListener {

    /**
     * Built in onCreate with the folder to save into and the text to share with.
     */
    ImageSetter imageSetter;
    SaveDialog saveDialog;
    WallpaperDialog wallpaperDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.img_final)).setImageBitmap(BitmapLoader.finalBitmap);
        // The saved pictures go to AppConstants.FOLDER_NAME, the folder the creations screen
        // lists.
        imageSetter = new ImageSetter(this, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);
        saveDialog = new SaveDialog(this);
        wallpaperDialog = new WallpaperDialog(this);
        // One listener serves all eight buttons, telling them apart by view id.
        int[] buttons = {R.id.img_backfinal, R.id.btn_save, R.id.btn_share, R.id.btn_wallpaper,
                R.id.btn_facebook, R.id.btn_messenger, R.id.btn_instagram, R.id.btn_whatsapp};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Codes passed to setImage: "1" save, "2" share, "3" wallpaper, "4" to "7" for the four
        // app buttons in the order listed below.
        switch (view.getId()) {
            case R.id.img_backfinal:
                finish();
                break;
            case R.id.btn_save:
                // Saving waits for the dialog; its confirmation arrives in onSave below.
                saveDialog.show();
                break;
            case R.id.btn_share:
                imageSetter.setImage(BitmapLoader.finalBitmap, "2");
                break;
            case R.id.btn_wallpaper:
                // Like saving, setting the wallpaper waits for the dialog's confirmation in onSet.
                wallpaperDialog.show();
                break;
            case R.id.btn_facebook:
                imageSetter.setImage(BitmapLoader.finalBitmap, "4");
                break;
            case R.id.btn_messenger:
                imageSetter.setImage(BitmapLoader.finalBitmap, "5");
                break;
            case R.id.btn_instagram:
                imageSetter.setImage(BitmapLoader.finalBitmap, "6");
                break;
            case R.id.btn_whatsapp:
                imageSetter.setImage(BitmapLoader.finalBitmap, "7");
                break;
        }
    }

    @Override
    public void onSave() {
        // SaveDialog.SaveListener callback; saves the picture shown on this screen.
        imageSetter.setImage(BitmapLoader.finalBitmap, "1");
    }

    @Override
    public void onSet() {
        // WallpaperDialog.WallpaperListener callback; sets the picture as wallpaper.
        imageSetter.setImage(BitmapLoader.finalBitmap, "3");
    }
}
