/*
 * Tracks battery state for the process from broadcasts registered once by a lazily built
 * singleton. Each matching broadcast updates charging, level and temperature, and posts a
 * PowerStateEvent when charging flips. The last charging flag is stored under "TIM_QCLS".
 * getDuration and getLevelChange report time and level change measured from the first time power
 * is seen plugged in.
 */
package com.flurry.android.analytics.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.flurry.android.AdConfigManager;
import de.greenrobot.event.EventBus;
import com.flurry.android.StringCipher;
import com.flurry.record.PrefHelper;
import com.flurry.sdk.DelayedTasks;

@SuppressLint("NewApi")
public class BatteryStatus {

    private Context context;

    private int startLevel;

    private long startTime;

    private int level;      //电池电量

    private boolean charging = false;

    public static String placeholder = "xxxxxx";

    private float temperature;  //电池温度

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile BatteryStatus instance;

    /**
     * The context argument is not used; the constructor takes its context from AdConfigManager.
     */
    public static BatteryStatus getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryStatus.class) {
                if (instance == null) {
                    instance = new BatteryStatus();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before this body, so statusReceiver is already built when it is
     * registered here, even though it is declared further down. The two action names come from
     * StringCipher.decryptString at run time.
     */
    public BatteryStatus() {
        context = AdConfigManager.getInstance().getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7vTUo9pFozhqnn4Y94xHxBg/XXfJrzMbUZV7kfKiGGJ1"));
        intentFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7iJMIyDUFK77KUFT3GothN6q/PMSQIa0+cRKxqIG3PJB"));
        context.registerReceiver(statusReceiver, intentFilter);
    }

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            // onReceive only schedules the work through DelayedTasks.post; the intent is captured
            // by the Runnable and read later.
            DelayedTasks.post(new Runnable() {
                public void run() {
                    // Only the first of the two registered actions is handled; a broadcast for the
                    // second action passes through without changing any field.
                    if (intent.getAction().equals(
                            StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7vTUo9pFozhqnn4Y94xHxBg/XXfJrzMbUZV7kfKiGGJ1"))) {
                        // Reads the flag stored at the end of the previous pass, so it holds the
                        // state from before this broadcast.
                        previousChargingFlag = PrefHelper.getInt2(BatteryStatus.this.context, "TIM_QCLS", 0);
                        switch (intent.getIntExtra("plugged", 0)) {
                            // AC, USB or wireless power source
                            case BatteryManager.BATTERY_PLUGGED_AC:
                            case BatteryManager.BATTERY_PLUGGED_USB:
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                // The event and startLevel are recorded only on a change from not
                                // charging to charging; repeated plugged broadcasts leave
                                // startLevel alone.
                                if (!charging) {
                                    EventBus.getDefault().post(new PowerStateEvent(true));
                                    startLevel = intent.getIntExtra("level", 0);
                                }
                                charging = true;
                                // startTime is set on the first plugged broadcast and never reset,
                                // so later unplug and replug cycles keep measuring from that first
                                // moment.
                                if (startTime == 0) {
                                    startTime = SystemClock.elapsedRealtime();
                                }
                                break;
                            default:
                                // An unplugged value, or a missing extra that defaults to 0, posts
                                // PowerStateEvent(false) only when the previous state was
                                // charging.
                                if (BatteryStatus.this.charging) {
                                    EventBus.getDefault().post(new PowerStateEvent(false));
                                }
                                charging = false;
                                break;
                        }
                        level = intent.getIntExtra("level", 0);
                        // The extra is in tenths of a degree: 305 becomes 30.5.
                        temperature = intent.getIntExtra("temperature", 0) / 10f;
                        // Stored as 1 for charging and 0 otherwise, read back at the start of the
                        // next pass.
                        PrefHelper.putInt2(BatteryStatus.this.context, "TIM_QCLS", charging ? 1 : 0);
                    }
                }
            });
        }
    };

    private int previousChargingFlag = 0;

    /**
     * Before any charger is seen startTime is 0, so the result is the whole elapsedRealtime since
     * boot.
     */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * With startLevel 40 and a current level of 65 the result is 25. Before the first plug-in
     * startLevel is 0, so the current level comes back unchanged.
     */
    public int getLevelChange() {
        return level - startLevel;
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean isCharging() {
        return charging;
    }
}
