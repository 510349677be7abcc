package com.nordenix.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nordenix.AppContext;

/**
 * The base of the app's dialog panels: a dialog fragment that shows a layout (setContentView) and
 * tells a listener when the layout's views are made; the panel sets the window's gravity, its
 * animations and whether a touch outside closes it.
 */
public class BaseDialogFragmentPanel extends DialogFragment {

    public interface OnCreateView {
        void onCreateViewOk(View rootView);
    }

    private int layoutRes;
    protected OnCreateView onCreateView;
    protected View contentView;
    private int gravity = Gravity.CENTER;
    private int windowAnimations = -1;
    private boolean canceledOnTouchOutside = true;

    public BaseDialogFragmentPanel() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * The panel's layout, and who is told when its views are made (before they are shown).
     */
    public void setContentView(int layoutRes, OnCreateView onCreateView) {
        this.layoutRes = layoutRes;
        this.onCreateView = onCreateView;
    }

    public void setOnCreateView(OnCreateView onCreateView) {
        this.onCreateView = onCreateView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutRes, container, false);
        if (onCreateView != null) {
            onCreateView.onCreateViewOk(contentView);
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        if (windowAnimations != -1) {
            window.setWindowAnimations(windowAnimations);
        }
    }

    /**
     * The window's animation style; -1 keeps the theme's.
     */
    public void setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows the panel over the activity; callable from any thread.
     */
    public void showDialog(final FragmentActivity activity) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity.getSupportFragmentManager(), getClass().getName());
            }
        });
    }
}
