/*
 * Keeps its own list of phone folders and rebuilds a horizontal row of TextViews from it after
 * every change. setRootFile starts a new path, addFile appends, and pop removes the last folder. A
 * click reads the listener field at click time, so a listener set later still reaches names
 * already shown.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.intergration.bean.file.LocalFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of phone folders open in the picker, from its root, as a row of names; a tap on a name
 * reports that folder.
 */
public class FilePickTopGuideView extends LinearLayout {
    private final List<LocalFileBean> path = new ArrayList<>();
    private OnFileClickListener fileClickListener;

    public FilePickTopGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.fileClickListener = listener;
    }

    public void setRootFile(LocalFileBean root) {
        path.clear();
        addFile(root);
    }

    public void addFile(LocalFileBean folder) {
        path.add(folder);
        refresh();
    }

    /**
     * On an empty path, pop does nothing and skips the rebuild.
     */
    public void pop() {
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
            refresh();
        }
    }

    private void refresh() {
        // Every child is dropped and rebuilt, so each change costs one TextView per folder in the
        // path.
        removeAllViews();
        for (final LocalFileBean folder : path) {
            TextView name = new TextView(getContext());
            // Each name after the first gets a " > " prefix, decided by the count of views already
            // added; the alias is shown when it is set, and the file's name otherwise.
            name.setText((getChildCount() > 0 ? " > " : "") + (TextUtils.isEmpty(folder.getAlias()) ? folder.getFile().getName() : folder.getAlias()));
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) {
                        fileClickListener.onFileClick(folder);
                    }
                }
            });
            addView(name);
        }
    }

    public interface OnFileClickListener {
        void onFileClick(LocalFileBean localFileBean);
    }
}
