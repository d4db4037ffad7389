package com.flurry.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * ReceiverRegistry's connectivity receiver, registered with the filter it builds itself. The
 * source holds nothing of what it does on a change, so it takes the broadcast and does no more.
 */
public class FilterReceiver extends BroadcastReceiver {

    public static IntentFilter createFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
