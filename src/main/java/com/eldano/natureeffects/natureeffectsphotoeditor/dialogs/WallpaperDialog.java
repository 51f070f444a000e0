/*
 * Shows a non-cancelable wallpaper confirmation from native_dialoglayout with the checkbox hidden.
 * SET calls the WallpaperListener's onSet and dismisses, while CANCEL only dismisses. The listener
 * is taken from the host activity when it implements WallpaperListener and can be replaced with
 * setListener before show is called.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;

public class WallpaperDialog {
    private WallpaperListener listener;
    private Activity activity;
    AdHelper helper;
    public WallpaperDialog(Activity activity) {
        this.activity = activity;
        helper = new AdHelper(activity);
        setListener(listener);
        // If the activity does not implement WallpaperListener and setListener is not called, the
        // field stays null and SET invokes it without a check.
        if (this.activity instanceof WallpaperListener) {
            listener = (WallpaperListener) this.activity;
        }

        getAndroidId();
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertNativeStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.native_dialoglayout, null);

        // The layout's checkbox is reused here under another name and stays hidden.
        CheckBox chk_custom = view.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = view.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = view.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_wallpapermessage);
        chk_custom.setVisibility(View.GONE);

        // One shared LayoutParams instance with pixel margins lays out the title, message and
        // checkbox alike.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);
        chk_custom.setLayoutParams(params);
        builder.setView(view);
        // Only SET or CANCEL can close the dialog; back presses and outside taps are ignored.
        builder.setCancelable(false);
        builder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSet();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.show();
    }

    public void setListener(WallpaperListener listener) {
        this.listener = listener;
    }

    public interface WallpaperListener {
        void onSet();
    }

}
