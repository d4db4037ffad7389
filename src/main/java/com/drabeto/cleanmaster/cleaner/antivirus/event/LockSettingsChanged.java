package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when the locked-app list or the lock settings changed.
 */
public class LockSettingsChanged {
}
