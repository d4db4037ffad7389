package com.flurry.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The module's scheduler. post and scheduleRepeating run on one background thread (a daemon that
 * ends when idle); postToMain and postDelayed run on the main thread, because their tasks touch views.
 */
public class DelayedTasks {

    private static final ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "DelayedTasks");
        thread.setDaemon(true);
        return thread;
    });

    private static final Map<Runnable, Future<?>> repeating = new ConcurrentHashMap<>();

    static {
        worker.setKeepAliveTime(10, TimeUnit.SECONDS);
        worker.allowCoreThreadTimeOut(true);
        worker.setRemoveOnCancelPolicy(true);
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable task) {
        worker.execute(task);
    }

    public static void postToMain(Runnable task) {
        mainHandler().post(task);
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        mainHandler().postDelayed(task, delayMillis);
    }

    public static void scheduleRepeating(long initialDelayMillis, long periodMillis, Runnable task) {
        cancel(task);
        repeating.put(task, worker.scheduleAtFixedRate(task, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS));
    }

    /** Stops a repeating task and drops it from the main thread's queue. */
    public static void cancel(Runnable task) {
        Future<?> future = repeating.remove(task);
        if (future != null) {
            future.cancel(false);
        }
        mainHandler().removeCallbacks(task);
    }
}
