/*
 * Builder holding one enabled flag, with a chainable setter that returns itself.
 */
package com.flurry.android.analytics.sdk;

public class FlagBuilder {

    public boolean enabled = false;

    public FlagBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
