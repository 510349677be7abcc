/*
 * Collects titled text items and shows them as a list in a support AlertDialog that is built on
 * the main thread through AppContext.runOnUiThread. The item texts are copied into an array on the
 * caller's thread. A tap looks the MenuInfo up by its index in the item list and hands it to the
 * listener.
 */
package com.nordenix.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.nordenix.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists text items under a title. A tap closes it and hands the item to the
 * listener. show may be called from any thread.
 */
public class MenuChooserDialog {

    /**
     * Holds one item's text; its constructor is package-private, so outside this package only
     * addItem makes one.
     */
    public static class MenuInfo {
        public final String text;

        MenuInfo(String text) {
            this.text = text;
        }
    }

    public interface OnSelectItemListener {
        void onSelectItem(MenuInfo info);
    }

    private final Context context;
    private String title;
    private final List<MenuInfo> items = new ArrayList<>();
    private OnSelectItemListener listener;

    public MenuChooserDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String text) {
        items.add(new MenuInfo(text));
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The texts are copied before the post, so items added after show do not appear in that
        // dialog. The title is read when the dialog is built, and the listener when a row is
        // tapped.
        final String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's item list closes the dialog on a tap by itself; with no
                        // listener set, that is all a tap does.
                        if (listener != null) {
                            listener.onSelectItem(items.get(which));
                        }
                    }
                }).show();
            }
        });
    }
}
