package com.flurry.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ReceiverRegistry's package receiver (data scheme "package"). Its three actions are hidden
 * (StringCipher), and the source holds nothing of what it does with them, so it takes the
 * broadcast and does no more.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
