package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when a locked app was unlocked; packageName is its package.
 */
public class AppUnlocked {
    /**
     * Null unless the poster sets it.
     */
    public String packageName;
}
