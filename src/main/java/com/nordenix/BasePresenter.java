package com.nordenix;

import com.nordenix.message.MsgMgr;

/**
 * A screen's presenter. BaseActivity.bindPresenter hands it the screen's onResume, onPause and
 * onDestroy; its bus listeners live as long as the screen.
 */
public abstract class BasePresenter {

    private final BaseActivity context;

    public BasePresenter(BaseActivity context) {
        this.context = context;
    }

    public BaseActivity getContext() {
        return context;
    }

    public abstract void init();

    protected void addMessageListener(String key, MsgMgr.IObserver observer) {
        context.addMessageListener(key, observer);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
