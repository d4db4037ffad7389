/*
 * Chooses local or remote stat preferences for the saved CPU temperature path.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

/**
 * cpu温度本地进程时专用
 */

public class StatConstants {

    public enum StatScope {
        REMOTE, LOCAL
    }
}
