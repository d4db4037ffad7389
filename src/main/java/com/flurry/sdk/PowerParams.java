package com.flurry.sdk;

/**
 * The seven constants RadioPowerMonitor gives each power item type; the first is the item's
 * running index.
 */
public class PowerParams {

    public final int[] values;

    public PowerParams(int index, int p2, int p3, int p4, int p5, int p6, int p7) {
        values = new int[]{index, p2, p3, p4, p5, p6, p7};
    }
}
