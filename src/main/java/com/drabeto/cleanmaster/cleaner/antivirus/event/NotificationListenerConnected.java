package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the notification listener has connected.
 */
public class NotificationListenerConnected {
}
