/*
 * Shows a non-cancelable yes/cancel alert built from native_dialoglayout with its checkbox hidden,
 * and reports a YES tap to a ConfirmationListener. The constructor takes the listener from the
 * activity when the activity implements the interface, and setListener can replace it afterwards.
 * Each show call builds and displays a new dialog.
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

public class ConfirmationDialog {

    private Activity activity;
    private ConfirmationListener listener;
    AdHelper helper;
    public ConfirmationDialog(Activity activity) {
        this.activity = activity;
        helper = new AdHelper(activity);
        setListener(listener);
        // The listener is taken from the activity only if it implements ConfirmationListener;
        // otherwise it stays null until setListener is called, and the YES button calls it with no
        // null check.
        if (this.activity instanceof ConfirmationListener) {
            listener = (ConfirmationListener) this.activity;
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
        txtMessage.setText(R.string.native_confirmmessage);
        chk_delete.setVisibility(View.GONE);

        // One LayoutParams instance, with margins in pixels, is shared by the title, the message
        // and the hidden checkbox.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);
        chk_delete.setLayoutParams(params);
        builder.setView(view);
        // Not cancelable, so back presses and outside taps leave it open; only the two buttons
        // close it.
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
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

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    public interface ConfirmationListener {
        void onConfirm();
    }

}
