package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the shared notification list changed.
 */
public class NotificationListChanged {
}
