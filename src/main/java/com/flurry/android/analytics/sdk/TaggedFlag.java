/*
 * Pairs a name with an enabled flag, both set by the constructor and public.
 */
package com.flurry.android.analytics.sdk;

public class TaggedFlag {

    public String name;

    public boolean enabled;

    public TaggedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
