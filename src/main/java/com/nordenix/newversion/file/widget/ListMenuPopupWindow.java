/*
 * A popup holding stacked groups of text rows, where one row per group can be colored as chosen
 * and every tap is reported to one listener. Each MenuListHolder builds its own vertical layout of
 * rows. Adding a holder to the window puts its layout under the earlier ones and gives the holder
 * a reference back to the window. A row's click reads the window's listener at tap time, so the
 * listener may be set before or after groups are added. Rows of a holder not yet added to a window
 * report nothing.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down of item groups, each with one checked item (e.g. sort by / show as).
 */
public class ListMenuPopupWindow extends PopupWindow {
    /**
     * The white vertical column that the groups' layouts are appended to, in the order
     * addMenuListHolder is called.
     */
    private final LinearLayout content;
    /**
     * Groups keyed by their holderIndex. getHolderArrayMap exposes them so callers can reach a
     * group later, for example to call setSelectIndex on it.
     */
    private final SparseArray<MenuListHolder> holders = new SparseArray<>();
    private OnMenuListClickListener menuListClickListener;

    public ListMenuPopupWindow(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable is the usual
        // PopupWindow setup that lets a touch outside or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void addMenuListHolder(MenuListHolder holder) {
        holders.put(holder.holderIndex, holder);
        holder.window = this;
        content.addView(holder.view);
    }

    public ListMenuPopupWindow setMenuListClickListener(OnMenuListClickListener listener) {
        this.menuListClickListener = listener;
        return this;
    }

    public SparseArray<MenuListHolder> getHolderArrayMap() {
        return holders;
    }

    /**
     * One group: rows of text, the checked one in blue; a row added with a divider has a line
     * under it.
     */
    public static class MenuListHolder {
        private final int holderIndex;
        private final LinearLayout view;
        /**
         * Rows keyed by item id, used by setSelectIndex. A repeated id keeps only its last row
         * here, while both rows stay in the layout.
         */
        private final SparseArray<TextView> items = new SparseArray<>();
        private ListMenuPopupWindow window;

        public MenuListHolder(Context context, int holderIndex) {
            this.holderIndex = holderIndex;
            this.view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
        }

        public MenuListHolder addMenuItem(int itemId, String title) {
            return addMenuItem(itemId, title, false);
        }

        public MenuListHolder addMenuItem(final int itemId, String title, boolean divider) {
            TextView item = new TextView(view.getContext());
            // Converts 12dp to pixels, truncated. At density 2.0 pad is 24, which gives 48px of
            // padding left and right and 24px top and bottom.
            int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setText(title);
            item.setTextColor(0xFF1B1B1B);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (window != null && window.menuListClickListener != null) {
                        window.menuListClickListener.onMenuClick(holderIndex, itemId);
                    }
                }
            });
            items.put(itemId, item);
            view.addView(item);
            if (divider) {
                View line = new View(view.getContext());
                line.setBackgroundColor(0xFFBFBFBF);
                // The divider is 1px tall, not scaled by density, and spans the group's width.
                view.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            return this;
        }

        public MenuListHolder setSelectIndex(int itemId) {
            // Walks the rows in ascending item id order, not in the order they were added. The
            // matching row turns blue and every other row goes back to the default dark color, so
            // an id with no row leaves none highlighted.
            for (int i = 0; i < items.size(); i++) {
                items.valueAt(i).setTextColor(items.keyAt(i) == itemId ? 0xFF007EE5 : 0xFF1B1B1B);
            }
            return this;
        }
    }

    public interface OnMenuListClickListener {
        void onMenuClick(int holderIndex, int itemId);
    }
}
