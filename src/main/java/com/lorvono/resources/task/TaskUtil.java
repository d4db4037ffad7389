package com.lorvono.resources.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskUtil {
    /** One serial background queue: tasks run one after another, in the order given. */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A daemon thread, so the queue alone keeps no JVM alive.
            Thread t = new Thread(r, "junk_task_queue");
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnUiThread(Runnable r) {
        // Always posted, even when called on the main thread, so r runs later and never inline.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void scheduleInQueue(Runnable r) {
        QUEUE.execute(r);
    }
}
