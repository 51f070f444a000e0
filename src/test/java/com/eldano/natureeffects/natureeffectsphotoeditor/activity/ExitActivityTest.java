/*
 * Checks ExitActivity's two buttons: yes finishes without starting anything, while no starts
 * StartingMainActivity and then finishes.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private static ExitActivity open() {
        // setup() brings the activity to resumed, so its buttons are laid out and clickable.
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    @Test
    public void yesClosesTheApp() {
        ExitActivity exit = open();
        exit.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(exit.isFinishing());
        // null shows that no activity at all was started.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void noGoesBackHome() {
        ExitActivity exit = open();
        exit.findViewById(R.id.btn_exit_no).performClick();
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(StartingMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
