/*
 * Turns battery percentage into an estimated amount of remaining energy. The singleton subscribes
 * to the default EventBus when created and recomputes the estimate on every BatteryEvent delivered
 * on the main thread. The capacity is read once from PowerProfileHelper and kept static.
 */
package com.flurry.android.analytics.sdk;

import android.content.Context;

import com.flurry.android.AdConfigManager;
import de.greenrobot.event.EventBus;
import com.flurry.record.PowerProfileHelper;

public class BatteryUsage {
    private int percent;

    private double energyEstimate;  //计算出的电池电量

    private int endLevel;

    private int startLevel; //开始时的电池电量

    /**
     * Filled in by the constructor, so it stays 0 until the first getInstance call.
     */
    private static double batteryCapacity;

    private static volatile BatteryUsage instance;

    private BatteryUsage(Context context) {
        batteryCapacity = PowerProfileHelper.getBatteryCapacity(context);
        EventBus.getDefault().register(this);
    }

    /**
     * The context argument is not used. The value is truncated toward zero, and it is 0 until a
     * BatteryEvent arrives.
     */
    public static int getEnergyEstimate(Context context) {
        return (int) BatteryUsage.getInstance().energyEstimate;
    }

    public static BatteryUsage getInstance() {
        if (instance == null) {
            synchronized (BatteryUsage.class) {
                if (instance == null) {
                    instance = new BatteryUsage(AdConfigManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With a level of 50 and a capacity of 3000 the estimate becomes 50 * 3000 / 100.0 = 1500.0,
     * and getEnergyEstimate returns 1500. endLevel takes the event's drainTotal, not its
     * stopLevel.
     */
    public void onEventMainThread(BatteryEvent batteryEvent) {
        this.percent = batteryEvent.getLevel();
        this.energyEstimate = this.percent * batteryCapacity / 100.0d;
        this.startLevel = batteryEvent.startLevel;
        this.endLevel = batteryEvent.drainTotal;
    }
}
