/*
 * Runs submitted tasks on one shared cached pool, where threads are made on demand and reused once
 * idle, all named "request-pool".
 */
package com.nordenix.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The background threads for requests and other slow work.
 */
public class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "request-pool");
            // Daemon threads do not keep the JVM alive while tasks are pending.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Future<?> create(Runnable runnable) {
        return POOL.submit(runnable);
    }
}
