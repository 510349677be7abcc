/*
 * Builds a drop-down menu whose rows are stacked vertically in one LinearLayout that serves as the
 * popup's whole content. Each addMenuItem inflates one row, and a tap on that row closes the popup
 * before it passes the row's text on. The popup sizes to its rows, takes focus and lets touches
 * outside it reach it.
 */
package com.nordenix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.R;

/**
 * A drop-down menu of text items (shown with showAsDropDown). A tap closes it and hands the item's
 * text to the listener.
 */
public class CustomMenuPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String text);
    }

    private final LinearLayout itemLayout;
    private OnMenuItemClickListener listener;

    public CustomMenuPopupWindow(Context context) {
        super(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(itemLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Rows appear in the order they are added, and each row keeps its own text for the tap. The
     * listener is read at tap time, so a listener set after the rows are added still gets the
     * taps.
     */
    public void addMenuItem(final String text) {
        TextView item = (TextView) LayoutInflater.from(itemLayout.getContext()).inflate(R.layout.custom_menu_popup_item, itemLayout, false);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first; with no listener set, a tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(text);
                }
            }
        });
        itemLayout.addView(item);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
