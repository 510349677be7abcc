package com.nordenix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.message.MsgMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's screens: the toolbar (a Toolbar with id "toolbar" in the screen's layout,
 * see layout/common_toolbar) and its menu, the presenters, the bus listeners (removed when the
 * screen is destroyed) and the open and close animations.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The toolbar's menu; set by initToolBar.
     */
    public static class ToolbarMenuMgr {
        private final Menu menu;

        ToolbarMenuMgr(Toolbar toolbar) {
            this.menu = toolbar.getMenu();
        }

        public void clearMenu() {
            menu.clear();
        }

        public void showMenu() {
            menu.setGroupVisible(Menu.NONE, true);
        }

        public void hideMenu() {
            menu.setGroupVisible(Menu.NONE, false);
        }
    }

    private static final List<BaseActivity> singleScreens = new ArrayList<>();
    /** The screens not yet destroyed, in the order they were created. */
    private static final List<BaseActivity> openScreens = new ArrayList<>();

    protected ToolbarMenuMgr toolbarMenuMgr;
    private Toolbar toolbar;
    private final List<BasePresenter> presenters = new ArrayList<>();
    private final List<Pair<String, MsgMgr.IObserver>> messageListeners = new ArrayList<>();
    private boolean paused;
    private int closeEnterAnim;
    private int closeExitAnim;

    /**
     * Keeps one screen of the class open: a screen of it that is still open is finished now.
     * Called before super.onCreate.
     */
    public void setWillBeFinished(Class<?> cls) {
        for (BaseActivity activity : new ArrayList<>(singleScreens)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
        singleScreens.add(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openScreens.add(this);
    }

    /**
     * Finishes the screen that was opened just before this one.
     */
    public void finishBefore() {
        int index = openScreens.indexOf(this);
        if (index > 0) {
            openScreens.get(index - 1).finish();
        }
    }

    public void initToolBar(String title) {
        initToolBar(title, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initToolBar(String title, int navIconRes, View.OnClickListener navClick) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(navIconRes);
        toolbar.setNavigationOnClickListener(navClick);
        if (toolbarMenuMgr == null) {
            toolbarMenuMgr = new ToolbarMenuMgr(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void addMenu(String title, Toolbar.OnMenuItemClickListener listener) {
        addMenu(0, title, listener);
    }

    /**
     * Adds an item to the toolbar; with no icon it shows its title. The listener gets the clicks
     * of all items.
     */
    public void addMenu(int iconRes, String title, Toolbar.OnMenuItemClickListener listener) {
        MenuItem item = toolbar.getMenu().add(title);
        if (iconRes != 0) {
            item.setIcon(iconRes);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (listener != null) {
            toolbar.setOnMenuItemClickListener(listener);
        }
    }

    public void bindPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    public void addMessageListener(String key, MsgMgr.IObserver observer) {
        MsgMgr.getInstance().addObserver(key, observer);
        messageListeners.add(new Pair<>(key, observer));
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Plays the first pair as this screen opens and the second when it closes.
     */
    public void setInOutAnimation(int openEnterAnim, int openExitAnim, int closeEnterAnim, int closeExitAnim) {
        overridePendingTransition(openEnterAnim, openExitAnim);
        this.closeEnterAnim = closeEnterAnim;
        this.closeExitAnim = closeExitAnim;
    }

    public void back() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (closeEnterAnim != 0 || closeExitAnim != 0) {
            overridePendingTransition(closeEnterAnim, closeExitAnim);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Pair<String, MsgMgr.IObserver> listener : messageListeners) {
            MsgMgr.getInstance().removeObserver(listener.first, listener.second);
        }
        messageListeners.clear();
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
        singleScreens.remove(this);
        openScreens.remove(this);
    }
}
