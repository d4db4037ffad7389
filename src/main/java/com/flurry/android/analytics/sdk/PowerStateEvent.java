/*
 * Event object posted on EventBus whenever charging turns on or off.
 */
package com.flurry.android.analytics.sdk;

public class PowerStateEvent {

    public boolean state;

    public PowerStateEvent(boolean state) {
        this.state = state;
    }
}
