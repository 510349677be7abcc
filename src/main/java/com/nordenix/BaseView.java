package com.nordenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A panel: a view inflated from a layout, with the views looked up in it, that reports its
 * events to a listener.
 */
public class BaseView {

    public interface OnEventListener {
        void OnEvent(String event, Object data);
    }

    private Context context;
    private View contentView;
    protected OnEventListener onEventListener;

    public BaseView(Context context) {
        this.context = context;
    }

    public void setContentView(int layoutRes) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setOnPanelEventListener(OnEventListener listener) {
        this.onEventListener = listener;
    }
}
