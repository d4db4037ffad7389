package com.flurry.sdk;

/**
 * Keeps the time the after-call screen was last paused.
 */
public class AfterCallPauseClock {

    private static final AfterCallPauseClock instance = new AfterCallPauseClock();

    private volatile long lastPauseTime;

    public static AfterCallPauseClock getInstance() {
        return instance;
    }

    public void setLastPauseTime(long timeMillis) {
        lastPauseTime = timeMillis;
    }
}
