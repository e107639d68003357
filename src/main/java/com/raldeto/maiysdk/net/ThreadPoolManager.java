/*
 * A lazily created singleton around a fixed pool of four threads; addTask queues the work, so a
 * fifth concurrent task waits for a free thread.
 */
package com.raldeto.maiysdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background work (network requests, the Alipay call) on a small shared pool.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "maiysdk-pool");
            // Daemon threads do not keep the VM alive on their own, and every pool thread has the
            // same name, maiysdk-pool.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
