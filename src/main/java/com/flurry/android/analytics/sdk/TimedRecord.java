/*
 * Keeps a fixed name with a mutable timestamp and count, both starting at zero.
 */
package com.flurry.android.analytics.sdk;

public class TimedRecord {

    public final String name;

    public long timestamp;

    public int count;

    public TimedRecord(String name) {
        this.name = name;
    }
}
