/*
 * Registers the process's broadcast receivers once, when the singleton is first requested. Action
 * names come from StringCipher.decryptString. Two receivers are instance fields and are registered
 * each time registerReceivers runs. The other four are static and guarded by null checks, so each
 * is registered at most once. startupTime records wall-clock milliseconds after registration ends.
 */
package com.flurry.android.analytics.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.flurry.android.AdConfigManager;
import com.flurry.android.EventReceiver;
import com.flurry.android.FilterReceiver;
import com.flurry.android.StringCipher;
import com.flurry.android.SystemReceiver;
import com.flurry.record.ActionReceiver;
import com.flurry.record.CustomActionReceiver;
import com.flurry.record.PackageChangeReceiver;

public class ReceiverRegistry {

    /**
     * Static and null-guarded, so even another ReceiverRegistry instance would not register these
     * four a second time.
     */
    private static EventReceiver eventReceiver;

    private static PackageChangeReceiver dataReceiver;

    private static CustomActionReceiver customActionReceiver;

    private static BroadcastReceiver systemReceiver;

    private static volatile ReceiverRegistry instance;

    private ActionReceiver stateReceiver;

    private FilterReceiver connectivityReceiver;

    private Context context;

    /**
     * Written only by the constructor; it stays 0 until getInstance is first called.
     */
    public static long startupTime;

    /**
     * Registration happens before startupTime is taken, so the timestamp marks the point when all
     * receivers are in place.
     */
    private ReceiverRegistry() {
        context = AdConfigManager.getInstance().getContext();
        registerReceivers();
        startupTime = System.currentTimeMillis();
    }

    public static ReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry();
                }
            }
        }
        return instance;
    }

    private void registerReceivers() {
        stateReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7iaf8Bh/olrEkRl6/yPqFSE="));
        intentFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7uYJH9ddUJz7C85SN8pmIZbGICnhhG/158F6zM4R2p5g"));
        intentFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7sr/KI0jAZplK7z9i7BLBVEJcKYDpWkD4Xp9xameMObb"));
        context.registerReceiver(stateReceiver, intentFilter);
        connectivityReceiver = new FilterReceiver();
        // The filter comes from FilterReceiver.createFilter rather than being built here.
        context.registerReceiver(connectivityReceiver, FilterReceiver.createFilter());
        if (eventReceiver == null) {
            eventReceiver = new EventReceiver();
            IntentFilter eventFilter = new IntentFilter();
            eventFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7mquje0wFQzyhWkT6tFyzIDjwuOVZLbxiquwcp8RTQiT"));
            eventFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7ruubL+Z4LfI3CsszZ+gEGiQdMyVHo/jEcXxjcopxTwH"));
            context.registerReceiver(eventReceiver, eventFilter);
        }
        if (dataReceiver == null) {
            dataReceiver = new PackageChangeReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7uvmoxMIlAo23XwMNm3k2IipqUrOnWaMI2MYK9qk1V7q"));
            packageFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7m0p8oTGrBJ7hbw3s11uE+lr24eO6baw3Kf4pQstIpVD"));
            packageFilter.addAction(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7m0p8oTGrBJ7hbw3s11uE+kr3Up43NNpNNVYhGHRoZG9"));
            // With a data scheme set, this filter matches only intents whose data URI uses the
            // package scheme.
            packageFilter.addDataScheme("package");
            context.registerReceiver(dataReceiver, packageFilter);
        }
        if (systemReceiver == null) {
            systemReceiver = new SystemReceiver();
            // Uses the same cipher string as the action BatteryStatus handles, so both receivers
            // get those broadcasts.
            context.registerReceiver(systemReceiver, new IntentFilter(StringCipher.decryptString("Vu0dVEeUoeIyQ3C3ULhk7vTUo9pFozhqnn4Y94xHxBg/XXfJrzMbUZV7kfKiGGJ1")));
        }
        if (customActionReceiver == null) {
            customActionReceiver = new CustomActionReceiver();
            IntentFilter customActionFilter = new IntentFilter();
            // The cipher string here differs in form from the other action names.
            customActionFilter.addAction(StringCipher.decryptString("DAVYFPBQ8/TzjNfTKhUgNI7fG9iYIqBjaWoMCmswVvQkCiDUW2RjXbVYCSynBAQq"));
            context.registerReceiver(customActionReceiver, customActionFilter);
        }
    }
}
