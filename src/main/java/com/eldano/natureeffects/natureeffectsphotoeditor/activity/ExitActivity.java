/*
 * Exit confirmation screen with two buttons: one finishes the app's activities, the other returns
 * to StartingMainActivity and closes this screen.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

/**
 * Asks whether to leave: yes closes the app, no goes back to the home screen.
 */
public class ExitActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the ones beneath it in the task that
                // share its affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExitActivity.this, StartingMainActivity.class));
                // Finishing here keeps this prompt off the back stack, so back on the home screen
                // does not return to it.
                finish();
            }
        });
    }
}
