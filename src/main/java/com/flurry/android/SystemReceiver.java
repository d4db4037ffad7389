package com.flurry.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.flurry.android.analytics.sdk.BatteryEvent;

import de.greenrobot.event.EventBus;

/**
 * ReceiverRegistry's system receiver. It listens to the same (hidden) battery action as
 * BatteryStatus and posts each reading as a BatteryEvent, which BatteryUsage receives.
 */
public class SystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int plugged = intent.getIntExtra("plugged", 0);
        EventBus.getDefault().post(new BatteryEvent(intent.getIntExtra("level", 0),
                plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
                        || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS, intent.getIntExtra("status", -1)));
    }
}
