/*
 * Works through a queue of ScanResult items one at a time, opening each app's system details
 * settings screen and waiting for ForceStopAccessibilityService to broadcast a result, while a
 * BatteryOptimizeCover shows progress. init must be called before start: it creates the processed
 * set, the main-looper handler and the cover, and registers the result receiver. Messages with
 * what=1 end an item after five seconds; what=2 follows a broadcast result, delayed so that each
 * item takes at least three seconds. When the queue is empty, finish closes the settings screen,
 * disarms the service and either opens the result screen or calls onFinish.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.drabeto.cleanmaster.cleaner.antivirus.activity.BatteryOptimizeResultActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.service.ForceStopAccessibilityService;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;
import com.drabeto.cleanmaster.cleaner.antivirus.view.BatteryOptimizeCover;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PowerSaver implements Handler.Callback {
    /**
     * True from start until finish, and passed to the service on each setCando call.
     */
    private boolean running;

    /**
     * Makes finish run once and makes handleMessage drop any later message.
     */
    private boolean finished;
    private Handler handler;
    /**
     * Time the current item was started; used for the three-second minimum.
     */
    private long startTime;

    private ArrayList<ScanResult> pendingItems;
    /**
     * Packages that already got a result; a repeated broadcast for the same package is ignored.
     */
    private Set<String> processedPackages;
    private ScanResult currentItem;
    private PowerSaverCallback callback;
    private Activity activity;
    private BatteryOptimizeCover progressView;

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ForceStopAccessibilityService.ACTION_CALLBACK.equals(intent.getAction())) {

                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A missing extra gives 4, which is passed on to the callback unchanged.
                int ret = intent.getIntExtra(ForceStopAccessibilityService.EXTRA_RESULT, 4);
                if (!processedPackages.contains(currentItem.packageName)) {
                    // Cancels the pending five-second timeout for this item.
                    handler.removeMessages(1);
                    processedPackages.add(currentItem.packageName);
                    if (callback != null) {
                        callback.onItemResult(currentItem, ret);
                    }

                    // With a 3000 ms minimum per item, a result at 1200 ms schedules the next item
                    // 1800 ms later, and a result at 3500 ms moves on at once. Math.abs keeps the
                    // period positive if the clock moves back.
                    long currentTime = System.currentTimeMillis();
                    long period = Math.abs(currentTime - startTime);
                    if (period >= 3000L) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 3000L - period);
                    }
                }
            }
        }
    };

    /**
     * A null queue becomes an empty list, so start goes straight to finish. A non-null list is
     * used as given and is emptied by processNext.
     */
    public PowerSaver(Activity activity, ArrayList<ScanResult> queue) {
        this.activity = activity;
        this.pendingItems = queue;

        if (this.pendingItems == null) {
            this.pendingItems = new ArrayList<>();
        }
    }

    /**
     * Takes the head of the queue. When a previous item exists, its completion animation runs and
     * the new app is shown 1000 ms later; the first item is shown at once.
     */
    private void processNext() {
        if (pendingItems.size() > 0) {
            final ScanResult item = pendingItems.remove(0);
            if (currentItem != null) {
                progressView.setCurrentCompleteProgress();
                progressView.explosionApp(currentItem.packageName);
                if (!TextUtils.isEmpty(item.packageName)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setTopApp(item.packageName);
                        }
                    }, 1000L);
                }
            } else {
                progressView.setTopApp(item.packageName);
            }
            currentItem = item;
            startTime = System.currentTimeMillis();

            // An item with an empty package name still becomes currentItem, but is skipped at
            // once, with no settings screen and no timeout.
            if (!TextUtils.isEmpty(item.packageName)) {
                if (callback != null) {
                    callback.onNext(item);
                }
                openAppSettings(activity, currentItem.packageName);

                // what=1 is the per-item timeout; msg.obj names the item for onTimeOut.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = item;
                //force scan time = 5 second
                handler.sendMessageDelayed(msg, 5000L);

            } else {
                processNext();
            }
        } else {
            finish();
        }
    }

    /**
     * Request code 3636 matches finishActivity in finish. A launch failure is swallowed, and the
     * item then ends by its timeout.
     */
    private void openAppSettings(Activity activity, String pkg) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", pkg, null));
        try {
            activity.startActivityForResult(intent, 3636);
        } catch (Exception e) {

        }
    }

    /**
     * Any exception is swallowed, so a failure part way through leaves finished true and the
     * remaining steps undone.
     */
    public void finish() {
        try {
            if (!finished) {
                finished = true;

                // Closes the settings screen opened with code 3636; overridePendingTransition(0,
                // 0) suppresses the transition animation.
                activity.finishActivity(3636);
                activity.overridePendingTransition(0, 0);

                try {
                    running = false;
                    ForceStopAccessibilityService.setCando(activity, running);
                    ForceStopAccessibilityService.removeCallback(activity, resultReceiver);
                } catch (Exception ignore) { }
                if (currentItem != null) {
                    progressView.setCurrentCompleteProgress();
                    progressView.explosionApp(currentItem.packageName);
                }
                // Dismisses the cover 1000 ms later so the last completion animation can play.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressView.finish();
                        progressView.dismiss();
                    }
                }, 1000L);

                if (activity != null) {
                    // When the activity is finishing, the processed packages are saved with the
                    // current time and the result screen is opened with their count; otherwise
                    // onFinish is called. A finishing activity therefore never gets onFinish.
                    if (activity.isFinishing()) {
                        //存cache
                        if (processedPackages != null && processedPackages.size() > 0) {
                            ArrayList<String> packages = new ArrayList<>(processedPackages);
                            long anchor = System.currentTimeMillis();
                            RunningAppScanner.saveAppCacheToSharePre(activity, anchor, packages, "galaxy_optimize_cache");
                        }

                        //去结果页
                        Intent intent = new Intent(activity, BatteryOptimizeResultActivity.class);
                        intent.putExtra("count", processedPackages.size());
                        activity.startActivity(intent);
                    } else {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once this run is finished or the activity is finishing, pending timeouts and next-item
        // messages are dropped.
        if (finished || activity == null || activity.isFinishing()) {
            return false;
        }

        // Timeouts reach here only if no result arrived, since a result removes every pending
        // what=1 message.
        if (msg.what == 1) {
            if (callback != null && msg.obj != null) {
                callback.onTimeOut((ScanResult) msg.obj);
            }
            // Re-arming drops a force stop still unconfirmed, so it cannot be credited to the next app.
            ForceStopAccessibilityService.setCando(activity, running);
            processNext();
        } else if (msg.what == 2) {
            processNext();
        } else {
            return false;
        }

        // Returning false lets Handler run its own handleMessage after this one.
        return false;
    }

    /**
     * Order matters: handleMessage and the receiver use the handler and set created here, and
     * start clears the set.
     */
    public void init() {
        processedPackages = new HashSet<>();
        handler = new Handler(activity.getMainLooper(), this);
        ForceStopAccessibilityService.addCallback(activity, resultReceiver);

        progressView = new BatteryOptimizeCover(activity);
        progressView.setData(pendingItems);
        progressView.show();
    }

    public void setPowerSaverCallback(PowerSaverCallback callback) {
        this.callback = callback;
    }

    /**
     * Clearing the set lets a restarted run accept results for packages handled before.
     */
    public void start() {
        processedPackages.clear();
        running = true;
        ForceStopAccessibilityService.setCando(activity, running);
        processNext();
    }

    /**
     * No-op implementation of every callback, so a caller can override only the ones it needs.
     */
    public static class PowerSaverAdapter implements PowerSaverCallback {
        @Override
        public void onNext(ScanResult item) { }

        @Override
        public void onTimeOut(ScanResult item) { }

        @Override
        public void onItemResult(ScanResult item, int result) { }

        @Override
        public void onFinish() { }
    }

    /**
     * onNext fires before an item's settings screen opens, onItemResult once per accepted
     * broadcast, onTimeOut for each item that expires, and onFinish only when the activity is not
     * finishing.
     */
    public interface PowerSaverCallback {
        void onNext(ScanResult item);

        void onTimeOut(ScanResult item);

        void onItemResult(ScanResult item, int result);

        void onFinish();
    }
}
