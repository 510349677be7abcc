/*
 * Fills one sheet layout, inflated in the constructor, through chained calls; create then sets it
 * as the content of the dialog made there too. Rows go into the items container in call order.
 * Each row's click handler keeps its own id and text and reads the listener field only when
 * tapped, so a listener set after the rows are added still gets the taps.
 */
package com.nordenix.ui;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

/**
 * Builds a bottom sheet: a view on top (setTopView) or a title, then rows of icon and text. A tap
 * on a row closes the sheet and reports the id that addItem was given, with the row's text.
 */
public class BottomSheetListDialogBuilder {

    /**
     * id is the value the caller passed to addItem, not the row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(int id, String text);
    }

    private final Activity activity;
    private final BottomSheetDialog dialog;
    private final View sheetView;
    private final LinearLayout itemLayout;
    private OnItemClickListener listener;

    public BottomSheetListDialogBuilder(Activity activity) {
        this.activity = activity;
        dialog = new BottomSheetDialog(activity);
        // No parent is given here; the sheet view gets its layout params once create sets it as
        // the dialog content.
        sheetView = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_list_dialog, null);
        itemLayout = (LinearLayout) sheetView.findViewById(R.id.bottom_sheet_items);
    }

    public BottomSheetListDialogBuilder setTitle(String title) {
        TextView titleView = (TextView) sheetView.findViewById(R.id.bottom_sheet_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomSheetListDialogBuilder setTopView(View topView) {
        ((ViewGroup) sheetView.findViewById(R.id.bottom_sheet_top)).addView(topView);
        return this;
    }

    public BottomSheetListDialogBuilder addItem(int id, String text, int iconRes) {
        return addItemWithGap(id, text, iconRes, false, 0);
    }

    /**
     * Adds a row; one that starts a new group is set gapPx below the row before it.
     */
    public BottomSheetListDialogBuilder addItemWithGap(final int id, final String text, int iconRes, boolean newGroup, int gapPx) {
        // Inflating against itemLayout without attaching gives LinearLayout.LayoutParams, which
        // the gap step casts to.
        View row = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_list_item, itemLayout, false);
        ((ImageView) row.findViewById(R.id.bottom_sheet_item_icon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.bottom_sheet_item_text)).setText(text);
        if (newGroup) {
            ((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = gapPx;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so the listener never sees it
                // still open.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(id, text);
                }
            }
        });
        itemLayout.addView(row);
        return this;
    }

    public BottomSheetListDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetDialog create() {
        dialog.setContentView(sheetView);
        return dialog;
    }
}
