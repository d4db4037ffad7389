/*
 * Holds a status string and an active flag as public mutable fields.
 */
package com.flurry.android.analytics.sdk;

public class StatusHolder {

    public String status;

    public boolean active;
}
