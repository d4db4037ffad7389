/*
 * Carries one battery reading: level, charging flag and status come in through the constructor,
 * and start level, stop level and drain total are added afterwards. BatteryUsage reads its level,
 * startLevel and drainTotal fields when the event is delivered.
 */
package com.flurry.android.analytics.sdk;

public class BatteryEvent {

    public int status = -1;

    public int level;  //电池电量

    public int stopLevel;

    public int drainTotal;  //耗电量总计

    public boolean charging = false;

    public int startLevel;

    public BatteryEvent(int level, boolean charging, int status) {
        this.level = level;
        this.charging = charging;
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Each with* setter returns the same object, so calls can be chained straight after the
     * constructor.
     */
    public BatteryEvent withStartLevel(int startLevel) {
        this.startLevel = startLevel;
        return this;
    }

    public BatteryEvent withStopLevel(int stopLevel) {
        this.stopLevel = stopLevel;
        return this;
    }

    public BatteryEvent withDrainTotal(int drainTotal) {
        this.drainTotal = drainTotal;
        return this;
    }
}
