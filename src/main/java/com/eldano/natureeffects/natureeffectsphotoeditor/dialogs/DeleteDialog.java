/*
 * Shows a non-cancelable delete confirmation built from native_dialoglayout with its checkbox
 * visible. On DELETE it passes that checkbox to a DeleteListener, so the receiver reads its
 * checked state at the moment of the tap. Because setListener is private, the listener can only
 * come from an activity that implements DeleteListener. CANCEL only dismisses, and each show call
 * builds a new dialog.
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

public class DeleteDialog {

    private DeleteListener listener;
    private Activity activity;
    AdHelper helper;
    public DeleteDialog(Activity activity) {
        this.activity = activity;
        helper = new AdHelper(this.activity);
        setListener(listener);
        // If the activity does not implement DeleteListener the field stays null, and the DELETE
        // button calls it without a null check.
        if (this.activity instanceof DeleteListener) {
            listener = (DeleteListener) this.activity;
        }

        getAndroidId();
    }

    private void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertNativeStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.native_dialoglayout, null);
        // Declared final so the DELETE click handler can pass this same checkbox to onDelete.
        final CheckBox chk_delete = view.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = view.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = view.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_deletemessage);
        chk_delete.setVisibility(View.VISIBLE);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);
        // The checkbox gets its own params with a 20 px top margin instead of 2, spacing it below
        // the message.
        final LinearLayout.LayoutParams paramsCheck = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsCheck.leftMargin = 35;
        paramsCheck.topMargin = 20;
        paramsCheck.bottomMargin = 2;
        chk_delete.setLayoutParams(paramsCheck);
        builder.setView(view);
        // Non-cancelable: back presses and outside taps do nothing, so the user must pick DELETE
        // or CANCEL.
        builder.setCancelable(false);
        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDelete(chk_delete);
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

    public interface DeleteListener {
        void onDelete(CheckBox chk_delete);
    }

}
