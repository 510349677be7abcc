package com.nordenix.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alert: a title, a message, an optional layout of its own and a row of buttons in the
 * order they were added. A tap on a button closes the alert, then runs the button's listener if it
 * has one. Made without a context, it shows over the screen in front.
 */
public class CommonAlertDialog extends BaseDialogFragmentPanel {
    private Context context;
    private String title;
    private String message;
    private int layoutRes;
    private final List<String> buttonTexts = new ArrayList<>();
    private final List<View.OnClickListener> buttonListeners = new ArrayList<>();

    public CommonAlertDialog() {
    }

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    public CommonAlertDialog(Context context, String message) {
        this(context, null, message);
    }

    public CommonAlertDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * An alert that shows the layout under the title; setOnCreateView is told when its views are
     * made.
     */
    public CommonAlertDialog(Context context, String title, int layoutRes) {
        this.context = context;
        this.title = title;
        this.layoutRes = layoutRes;
    }

    public CommonAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Adds a button; the listener may be null for a button that only closes the alert.
     */
    public CommonAlertDialog addButton(String text, View.OnClickListener listener) {
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    public void show() {
        showDialog((FragmentActivity) (context instanceof FragmentActivity ? context : AppContext.getCurrentActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.common_alert_dialog, container, false);
        setText(R.id.alert_title, title);
        setText(R.id.alert_message, message);
        if (layoutRes != 0) {
            inflater.inflate(layoutRes, (ViewGroup) contentView.findViewById(R.id.alert_content), true);
        }
        LinearLayout buttonRow = (LinearLayout) contentView.findViewById(R.id.alert_buttons);
        for (int i = 0; i < buttonTexts.size(); i++) {
            final View.OnClickListener listener = buttonListeners.get(i);
            Button button = (Button) inflater.inflate(R.layout.common_alert_dialog_button, buttonRow, false);
            button.setText(buttonTexts.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            buttonRow.addView(button);
        }
        if (onCreateView != null) {
            onCreateView.onCreateViewOk(contentView);
        }
        return contentView;
    }

    private void setText(int viewId, String text) {
        TextView view = (TextView) contentView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
