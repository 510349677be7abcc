package com.nordenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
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
public class BottomSheetListDialogBuilderTest {

    /**
     * Built as UIShowShare.showCreateShareDialog builds its sheet (a title, rows with ids 1 and 2);
     * none of the sheet's callers compiles yet.
     */
    @Test
    public void sheetShowsItsTextsAndReportsTheTappedRowsId() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        new BottomSheetListDialogBuilder(activity).setTitle("New share group")
                .addItem(1, "Share a folder", R.mipmap.mgr_app_wifi1)
                .addItemWithGap(2, "Share photos", R.mipmap.mgr_app_wifi2, true, 20)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id, String text) {
                        picks.add(id + " " + text);
                    }
                }).create().show();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("New share group", ((TextView) sheet.findViewById(R.id.bottom_sheet_title)).getText().toString());
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.bottom_sheet_items);
        assertEquals("Share a folder", ((TextView) rows.getChildAt(0).findViewById(R.id.bottom_sheet_item_text)).getText().toString());
        assertEquals("Share photos", ((TextView) rows.getChildAt(1).findViewById(R.id.bottom_sheet_item_text)).getText().toString());

        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2 Share photos]", picks.toString());
        assertFalse(sheet.isShowing());
    }
}
