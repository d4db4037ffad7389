package com.drabeto.cleanmaster.cleaner.antivirus.rating;

/**
 * Used to add extra action outside rate dialog.
 */
public interface RateCallback {
}
