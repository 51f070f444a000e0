/*
 * Shows a non-cancelable save confirmation from native_dialoglayout with the checkbox hidden. SAVE
 * calls the SaveListener and dismisses the dialog, then four seconds later opens CreationActivity
 * and finishes the host activity. CANCEL only dismisses. The listener comes from the host activity
 * if it implements SaveListener, and setListener can replace it.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.activity.CreationActivity;
import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;

public class SaveDialog
{

    private SaveListener listener;
    private Activity activity;
    AdHelper helper;
    public SaveDialog(Activity activity) {
        this.activity = activity;
        helper = new AdHelper(activity);
        setListener(listener);
        // Without an activity that implements SaveListener or a later setListener call, the field
        // stays null and SAVE calls it unchecked.
        if (this.activity instanceof SaveListener) {
            listener = (SaveListener) this.activity;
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

        CheckBox chk_delete = view.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = view.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = view.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_savemessage);
        chk_delete.setVisibility(View.GONE);

        // Margins are in pixels; only the title and message get these params, while the hidden
        // checkbox keeps its layout values.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);

        builder.setView(view);

        // Back presses and outside taps are ignored, so only SAVE or CANCEL closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSave();
                dialog.dismiss();
                // The Handler is created in the click callback on the main thread, so the runnable
                // also runs there, 4000 ms after the tap. It starts CreationActivity and then
                // finishes the host activity, independent of any work onSave started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, CreationActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }, 4000L);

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

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public interface SaveListener {
        void onSave();
    }
}
