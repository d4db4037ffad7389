package com.flurry.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ReceiverRegistry's custom-action receiver. Its action is hidden (StringCipher), and the source
 * holds nothing of what it does with it, so it takes the broadcast and does no more.
 */
public class CustomActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
