package com.drabeto.cleanmaster.cleaner.antivirus.util.init;

import android.content.Context;

import com.flurry.android.AdConfigManager;
import com.flurry.android.analytics.sdk.BatteryStatus;
import com.flurry.android.analytics.sdk.ReceiverRegistry;

/**
 * App-wide start-up, run from GalaxyApplication.onCreate: gives the com.flurry module the
 * application context, then starts what that module registers for the whole process (its
 * receivers and the battery monitor). Each of those starts only once per process.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        AdConfigManager.getInstance().init(context);
        ReceiverRegistry.getInstance();
        BatteryStatus.getInstance(context);
    }
}
