/*
 * Keeps observer lists per key in one shared map and delivers each posted Msg on the UI thread
 * through AppContext.runOnUiThread. Registration and lookup lock the instance, while delivery
 * works on a copy of the list taken under that lock, so observers are called outside it and may
 * add or remove observers while being called.
 */
package com.nordenix.message;

import com.nordenix.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-process event bus. Observers listen under a key (an event enum's toString()) and
 * are called on the main thread, whichever thread posts.
 */
public class MsgMgr {

    public interface IObserver {
        void onMessage(String key, Msg msg);
    }

    private static final MsgMgr instance = new MsgMgr();

    private final Map<String, List<IObserver>> observers = new HashMap<>();

    public static MsgMgr getInstance() {
        return instance;
    }

    /**
     * The same observer can be added twice under one key, and it is then called twice per post.
     */
    public synchronized void addObserver(String key, IObserver observer) {
        List<IObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        list.add(observer);
    }

    public synchronized void removeObserver(String key, IObserver observer) {
        List<IObserver> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * Posts an event that carries no values.
     */
    public void sendMessage(String key) {
        post(key, new Msg());
    }

    public void post(final String key, final Msg msg) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<IObserver> list;
                synchronized (MsgMgr.this) {
                    // Observers are looked up when the runnable runs, not when post is called, so
                    // one registered in between still gets the message; with none registered
                    // nothing happens.
                    List<IObserver> registered = observers.get(key);
                    if (registered == null) {
                        return;
                    }
                    list = new ArrayList<>(registered);
                }
                for (IObserver observer : list) {
                    observer.onMessage(key, msg);
                }
            }
        });
    }
}
