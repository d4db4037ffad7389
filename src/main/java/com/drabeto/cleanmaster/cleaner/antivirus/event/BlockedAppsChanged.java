package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the blocked-notification list may have changed.
 */
public class BlockedAppsChanged {
}
