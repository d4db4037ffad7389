package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the user swipes away the monitor screen.
 */
public class MonitorDismissed {
}
