package com.drabeto.cleanmaster.cleaner.antivirus.util.init;

import android.content.Context;

import com.flurry.android.AdConfigManager;
import com.flurry.android.analytics.sdk.BatteryStatus;
import com.flurry.android.analytics.sdk.ReceiverRegistry;

import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * App-wide start-up, run from GalaxyApplication.onCreate: gives the com.flurry module the
 * application context, then starts what that module registers for the whole process (its
 * receivers and the battery monitor). Each of those starts only once per process.
 * The one event bus delivers its background events on a single thread, in the order they were
 * posted, so a scan job's last found item is handled before the job's finish.
 */
public class AppInitializer {

    /**
     * Created eagerly when the class loads.
     */
    private static final AppInitializer instance = new AppInitializer();

    private static boolean busInstalled;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // This must run before any EventBus.getDefault(); otherwise a default bus without the
        // single-thread executor already exists. The flag keeps a second init from installing
        // again.
        if (!busInstalled) {
            EventBus.builder().executorService(Executors.newSingleThreadExecutor()).installDefaultEventBus();
            busInstalled = true;
        }
        // The module gets the context first; the receivers and the battery monitor start after it.
        AdConfigManager.getInstance().init(context);
        ReceiverRegistry.getInstance();
        BatteryStatus.getInstance(context);
    }
}
