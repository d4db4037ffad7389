package com.flurry.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Turns the power profile, an item's PowerParams and the signal/Bluetooth readings into the item's
 * value pair. The source holds no rule for the pair, so compute answers with the one-element
 * "no value pair" form RadioPowerMonitor accepts, and the item keeps its defaults.
 */
public class ValuePairCalculator {

    private final Context context;

    private final HashMap<String, Double> powerProfile;

    private final PowerParams params;

    public ValuePairCalculator(Context context, HashMap<String, Double> powerProfile, PowerParams params) {
        this.context = context;
        this.powerProfile = powerProfile;
        this.params = params;
    }

    public String[] compute(int signalStrength, int btState) {
        return new String[]{String.valueOf(params.values[0])};
    }
}
