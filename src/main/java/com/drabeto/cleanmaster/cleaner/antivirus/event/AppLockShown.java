package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the lock screen covers an app; packageName is its package.
 */
public class AppLockShown {
    /**
     * Null unless the poster sets it.
     */
    public String packageName;
}
