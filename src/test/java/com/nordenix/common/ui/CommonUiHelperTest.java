/*
 * Tests two dialogs from CommonUiHelper under Robolectric. The first is an alert that is shown
 * once per id and reports which of its buttons was tapped. The second is a player chooser that
 * starts a view intent for a video. Each test sets up a BaseActivity, calls the helper, then idles
 * the main looper so posted work runs before the latest dialog is read.
 */
package com.nordenix.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUiHelperTest {

    /**
     * Reads the text of the view with this id inside the dialog; it throws if no such view exists
     * or the view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns a listener that appends the name to clicks on each tap, so a test can tell which
     * button fired and how often.
     */
    private static View.OnClickListener record(final List<String> clicks, final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void alertShowsItsTextsOnceOnTheScreenAndReportsTheTappedButton() {
        // Sets up a running activity before any dialog call, since showAlertDialog is given no
        // activity of its own.
        Robolectric.buildActivity(BaseActivity.class).setup();
        List<String> clicks = new ArrayList<>();
        CommonUiHelper.showAlertDialog(2007, "Signed out", "Please sign in again", false,
                "Sign in", record(clicks, "right"), "Later", record(clicks, "left"));
        // Idles the main looper so any showing work the helper posted runs before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        // A second call with the same id 2007 while the first alert is showing must not open a new
        // dialog, so the latest dialog must stay the same object.
        CommonUiHelper.showAlertDialog(2007, "Signed out", "Please sign in again", false, "Sign in", null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(alert, ShadowDialog.getLatestDialog());

        assertTrue(alert.isShowing());
        assertEquals("Signed out", text(alert, R.id.alert_title));
        assertEquals("Please sign in again", text(alert, R.id.alert_message));
        ViewGroup buttons = (ViewGroup) alert.findViewById(R.id.alert_buttons);
        // The right-hand label "Sign in" is the first child and "Later" is the second, so child 1
        // is the left button.
        assertEquals("Sign in", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("Later", ((TextView) buttons.getChildAt(1)).getText().toString());

        // Tapping child 1 must run only the "left" listener, giving "[left]", and must close the
        // alert.
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[left]", clicks.toString());
        assertFalse(alert.isShowing());
    }

    @Test
    public void playerChooserListsThePlayersAndOpensTheVideoInTheChosenOne() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CommonUiHelper.showPlayerChooser(activity, "holiday.mp4", "/sdcard/holiday.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Play with", text(chooser, R.id.alertTitle));
        ListView list = chooser.getListView();
        assertEquals("Built-in player", list.getAdapter().getItem(0));
        assertEquals("Other player", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("/sdcard/holiday.mp4", intent.getDataString());
        assertEquals("video/mp4", intent.getType());
        assertFalse(chooser.isShowing());
    }
}
