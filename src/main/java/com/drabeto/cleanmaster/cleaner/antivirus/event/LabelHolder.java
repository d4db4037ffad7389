package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the lock screen covers an app; label is its package.
 */
public class LabelHolder {
    public String label;
}
