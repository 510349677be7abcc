/*
 * Builds one tab per entry of TITLES in the constructor, using the icon at the same index in
 * ICONS, and keeps each tab and its badge view in two lists that share that index. A tap and a
 * call to switchToClickIndex take the same path: only the given index is marked selected, then the
 * listener is told if one is set. The first tab starts selected without any listener call.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: files, photos, share and more, each with its icon, title and badge.
 * A tap selects the tab and tells the listener.
 */
public class BottomSwitchBar extends LinearLayout {
    /**
     * TITLES and ICONS must match in length and order: the loop runs to TITLES.length and reads
     * ICONS[i], so a shorter ICONS throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.main_tab_file, R.string.main_tab_photo, R.string.main_tab_share, R.string.main_tab_more};
    private static final int[] ICONS = {R.mipmap.v3_main_tab_file, R.mipmap.v3_main_tab_photo, R.mipmap.v3_main_tab_share, R.mipmap.v3_main_tab_more};
    /**
     * tabs and badges are filled together, so index i in both means the same tab; setBadge(2, ...)
     * reaches the third tab's badge.
     */
    private final List<View> tabs = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private OnBottomSwitchClickListener bottomSwitchClickListener;

    public BottomSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            // A final copy of i is needed because the click listener captures it and the loop
            // variable keeps changing.
            final int index = i;
            // Not attached on inflate, so the tab gets this bar's layout params; it is added at
            // the end of each pass.
            View tab = LayoutInflater.from(context).inflate(R.layout.v3_bottom_switch_item, this, false);
            ((ImageView) tab.findViewById(R.id.bottom_switch_icon)).setImageResource(ICONS[i]);
            ((TextView) tab.findViewById(R.id.bottom_switch_title)).setText(TITLES[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToClickIndex(index);
                }
            });
            tabs.add(tab);
            badges.add((TextView) tab.findViewById(R.id.bottom_switch_badge));
            addView(tab);
        }
        // Selection is set directly here, so no listener call happens while the bar is being
        // built.
        tabs.get(0).setSelected(true);
    }

    public void setBottomSwitchClickListener(OnBottomSwitchClickListener listener) {
        this.bottomSwitchClickListener = listener;
    }

    /**
     * Shows the tab's badge with the text, or hides it.
     */
    public void setBadge(int index, boolean show, String text) {
        // The text is set even when the badge is hidden; an index outside 0 to 3 throws
        // IndexOutOfBoundsException.
        badges.get(index).setText(text);
        badges.get(index).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Selects the tab as a tap on it does, telling the listener.
     */
    public void switchToClickIndex(int index) {
        // An index outside the tab range leaves every tab unselected, and the listener is still
        // called with that index.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
        if (bottomSwitchClickListener != null) {
            bottomSwitchClickListener.onBottomClick(index);
        }
    }

    public interface OnBottomSwitchClickListener {
        void onBottomClick(int index);
    }
}
