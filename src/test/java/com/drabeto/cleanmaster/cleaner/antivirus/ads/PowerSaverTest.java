package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.service.ForceStopAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerSaverTest {

    /**
     * Builds ScanResults with only packageName set, in the order given.
     */
    private static ArrayList<ScanResult> queue(String... names) {
        ArrayList<ScanResult> queue = new ArrayList<>();
        for (String name : names) {
            ScanResult item = new ScanResult();
            item.packageName = name;
            queue.add(item);
        }
        return queue;
    }

    @Test
    public void timeoutNamesItsAppAndTheNextResultGoesToTheAppShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ScanResult> queue = queue("com.example.one", "com.example.two");
        final List<String> events = new ArrayList<>();
        PowerSaver saver = new PowerSaver(activity, queue);
        saver.setPowerSaverCallback(new PowerSaver.PowerSaverAdapter() {
            @Override
            public void onTimeOut(ScanResult item) {
                events.add("timeout " + item.packageName);
            }

            @Override
            public void onItemResult(ScanResult item, int result) {
                events.add("result " + item.packageName + " " + result);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        saver.init();
        saver.start();
        // 5.1 s is past the first app's timeout, so it times out with no result, and the saver
        // moves on to the second app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // sendBroadcastSync delivers on this thread right away, so the result goes to the app
        // currently shown, com.example.two, not the timed-out one.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(ForceStopAccessibilityService.ACTION_CALLBACK)
                .putExtra(ForceStopAccessibilityService.EXTRA_RESULT, 1));
        // Lets the delayed steps after the last result run, ending in onFinish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("[timeout com.example.one, result com.example.two 1, finish]", events.toString());
    }

    @Test
    public void finishCalledFromOutsideDropsThePendingTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ScanResult> queue = queue("com.example.one", "com.example.two");
        final List<String> events = new ArrayList<>();
        PowerSaver saver = new PowerSaver(activity, queue);
        saver.setPowerSaverCallback(new PowerSaver.PowerSaverAdapter() {
            @Override
            public void onNext(ScanResult item) {
                events.add("next " + item.packageName);
            }

            @Override
            public void onTimeOut(ScanResult item) {
                events.add("timeout " + item.packageName);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        saver.init();
        saver.start();
        // finish() right after start() must drop the first app's timeout: no timeout event even
        // after 6 s.
        saver.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("[next com.example.one, finish]", events.toString());
        // Only the started app was removed from the caller's list. finish() leaves the rest in it.
        assertEquals(1, queue.size());
    }
}
