package com.flurry.sdk;

/**
 * Keeps the time the after-call screen was last paused.
 */
public class as7 {

    private static final as7 instance = new as7();

    private volatile long lastPauseTime;

    public static as7 a() {
        return instance;
    }

    public void a(long timeMillis) {
        lastPauseTime = timeMillis;
    }
}
