package com.flurry.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ReceiverRegistry's state receiver. Its three actions are hidden (StringCipher), and the source
 * holds nothing of what it does with them, so it takes the broadcast and does no more.
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
