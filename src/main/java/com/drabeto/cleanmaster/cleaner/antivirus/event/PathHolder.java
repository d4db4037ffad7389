package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when a locked app was unlocked; path is its package.
 */
public class PathHolder {
    public String path;
}
