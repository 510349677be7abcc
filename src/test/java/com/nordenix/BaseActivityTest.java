package com.nordenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A screen as the app's screens are built: a toolbar, and a bus listener that closes it (as
     * MainActivity does on mgr_close_main_activity).
     */
    public static class ScreenActivity extends BaseActivity {
        final List<Thread> listenerThreads = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setWillBeFinished(getClass());
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_toolbar);
            initToolBar("Files");
            addMessageListener(MgrEventType.mgr_close_main_activity.toString(), new MsgMgr.IObserver() {
                @Override
                public void onMessage(String key, Msg msg) {
                    listenerThreads.add(Thread.currentThread());
                    finish();
                }
            });
        }
    }

    private static void sendFromWorker(final String key) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MsgMgr.getInstance().sendMessage(key);
            }
        });
        worker.start();
        worker.join();
    }

    @Test
    public void messageFromAWorkerReachesTheScreenOnTheMainThreadUntilItIsDestroyed() throws Exception {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity screen = controller.get();
        assertSame(screen, AppContext.getCurrentActivity());

        sendFromWorker(MgrEventType.mgr_close_main_activity.toString());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, screen.listenerThreads.size());
        assertSame(Looper.getMainLooper().getThread(), screen.listenerThreads.get(0));

        controller.pause().stop().destroy();
        assertNull(AppContext.getCurrentActivity());
        sendFromWorker(MgrEventType.mgr_close_main_activity.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.listenerThreads.size());
    }

    @Test
    public void toolbarMenuClicksReachTheListenerByTitle() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity screen = controller.get();
        final List<String> clicked = new ArrayList<>();
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                clicked.add(item.getTitle().toString());
                return true;
            }
        };
        screen.addMenu(R.mipmap.ic_arrow_back_white_48dp, "Search", listener);
        screen.addMenu("Help", listener);
        MenuBuilder menu = (MenuBuilder) screen.getToolbar().getMenu();
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("[Help]", clicked.toString());

        screen.toolbarMenuMgr.hideMenu();
        assertFalse(menu.getItem(0).isVisible());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecondScreenOfTheClassFinishesTheFirst() {
        ActivityController<ScreenActivity> first = Robolectric.buildActivity(ScreenActivity.class).setup();
        ActivityController<ScreenActivity> second = Robolectric.buildActivity(ScreenActivity.class).setup();
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }
}
