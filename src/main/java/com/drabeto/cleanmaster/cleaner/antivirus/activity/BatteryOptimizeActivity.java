/*
 * Scans the running apps on a background thread, then shows them as a selectable list that the
 * user can stop in one step. The worker thread fills itemList and signals ScanHandler: message 1
 * plays a count-up animation that leads into showContentScene, and message 2 saves the chosen
 * package names, finishes this screen and opens the result screen. Pressing save collects the
 * checked rows and runs PowerSaver, whose onFinish posts message 2, but only when both
 * accessibility and overlay permission are granted. Otherwise it shows a permission popup that
 * onResume refreshes. A native ad is requested on create and cached in the application for the
 * result screen.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.PowerSaver;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.BatterySaverAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.service.ForceStopAccessibilityService;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.SceneTransitionListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives clicks from both the back row and the save button through the single onClick switch.
 */
public class BatteryOptimizeActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup rootView;
    private View backView;
    private ViewGroup rootFrame;

    /**
     * Three layouts are swapped inside rootFrame in order: scan, an intermediate layout, then the
     * final list. The last two are created lazily the first time showContentScene runs.
     */
    private Scene scanScene;
    private Scene contentOneScene;
    private Scene contentScene;

    /**
     * When any app is found, index 0 holds the section header (viewType 2) and is followed by one
     * viewType 1 row per scanned app. adapterCallback always reads index 0 as that header.
     */
    private ArrayList<BatterySaverAdapter.ListItem> itemList;
    private BatterySaverAdapter appAdapter;

    /**
     * Number of app rows, not counting the header. It is written on the scan thread and read on
     * the main thread.
     */
    private volatile int totalCount;
    private ScanHandler scanHandler;

    /**
     * Starts equal to totalCount because every row is created selected. After that, row and header
     * taps keep it in step.
     */
    private int selectedCount;//选中数量

    private PowerSaver cleanerTask;
    private AdLoader adLoader;

    /**
     * Routes the end of the stop task to message 2, so saving, finishing and opening the result
     * screen all happen inside ScanHandler.
     */
    private PowerSaver.PowerSaverAdapter powerSaverCallback = new PowerSaver.PowerSaverAdapter() {
        @Override
        public void onFinish() {
            super.onFinish();
            scanHandler.sendEmptyMessage(2);

        }
    };

    private PopupWindow permissionPopup; //权限popWindow
    private View drawGoView;//绘制权限layout
    private View drawTopLayout;//点击前的状态
    private ImageView drawGoImage;//图标状态,可变换
    private ImageView drawCompleteImage;//对勾状态

    private View accGoView;//辅助功能layout
    private View accLayout;//点击前的状态
    private ImageView accGoImage;//图标状态,可变换
    private ImageView accCompleteImage;//对勾状态

    private ArrayList<String> selectedPackages;//选中的列表数据

    /**
     * Keeps selectedCount in step with row taps and drives the header's three states:
     * sectionChecked alone means all selected, sectionUnchecked alone means none, and both false
     * means partial.
     */
    private BatterySaverAdapter.BatterySaverCallback adapterCallback = new BatterySaverAdapter.BatterySaverCallback() {
        @Override
        public void clickAction(boolean selected) {
            //同步顶部全选状态
            if (selected) {
                selectedCount++;

                // Example with totalCount 5: going from 4 to 5 selected sets the header to fully
                // checked.
                if (selectedCount == totalCount) {
                    if (itemList.get(0).viewType != 2) {
                        return;
                    }
                    itemList.get(0).sectionChecked = true;
                } else {
                    // The header only changes when the count has just risen from 0 to 1, moving it
                    // from none to partial. Counts from 2 up to totalCount-1 are already partial,
                    // so the method returns without a redraw.
                    if (selectedCount > 1 || itemList.get(0).viewType != 2) {
                        return;
                    }
                    itemList.get(0).sectionChecked = false;
                }
                itemList.get(0).sectionUnchecked = false;

            } else {
                selectedCount--;

                // Going from 1 to 0 selected moves the header to the unchecked state.
                if (selectedCount == 0) {
                    if (itemList.get(0).viewType != 2) {
                        return;
                    }
                    itemList.get(0).sectionChecked = false;
                    itemList.get(0).sectionUnchecked = true;
                } else {
                    // The header only changes when the count has just left the all-selected state,
                    // for example 5 to 4 with totalCount 5, moving it from checked to partial.
                    if (totalCount - selectedCount > 1 || itemList.get(0).viewType != 2) {
                        return;
                    }
                    itemList.get(0).sectionChecked = false;
                    itemList.get(0).sectionUnchecked = false;
                }
            }

            // Reached only when a header state actually changed; every early return above skips
            // the redraw.
            appAdapter.notifyItemChanged(0);
        }

        @Override
        public void clickSectionAction(boolean selected) {
            if (selected) {
                selectedCount = totalCount;
            } else {
                selectedCount = 0;
            }
        }
    };

    /**
     * Whichever native ad arrives is stored in the application cache under the result activity's
     * simple name. That is the screen this activity opens when it finishes.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd admobAd) {
            super.onAdmobNative(admobAd);
            if (BatteryOptimizeActivity.this == null || BatteryOptimizeActivity.this.isFinishing()) {
                return;
            }

            GalaxyApplication application = (GalaxyApplication) BatteryOptimizeActivity.this.getApplication();
            application.putAdCache(BatteryOptimizeResultActivity.class.getSimpleName(), admobAd);

        }

        @Override
        public void onFBNative(NativeAd ad) {
            super.onFBNative(ad);
            if (BatteryOptimizeActivity.this == null || BatteryOptimizeActivity.this.isFinishing()) {
                return;
            }

            GalaxyApplication application = (GalaxyApplication) BatteryOptimizeActivity.this.getApplication();
            application.putAdCache(BatteryOptimizeResultActivity.class.getSimpleName(), ad);
        }
    };

    /**
     * Static, and holding the activity only through a WeakReference, so queued or delayed messages
     * do not keep a closed activity reachable.
     */
    private static final class ScanHandler extends Handler {
        private WeakReference<BatteryOptimizeActivity> activityRef;

        public ScanHandler(BatteryOptimizeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BatteryOptimizeActivity activity = activityRef.get();
            // Messages that arrive after the activity has gone are dropped, for example a delayed
            // message 2 after the user pressed back.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == 1) {//扫描完成

                // Counts from 0 to totalCount over 5000 ms, slowing toward the end. With 12 apps
                // the text climbs 0, 1, … 12, and only when it ends does the scene change.
                ValueAnimator animator = ValueAnimator.ofInt(0, activity.totalCount);
                animator.setDuration(5000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Looked up on every frame and null-checked, because the text view belongs
                        // to whichever scene layout is currently inflated.
                        TextView tvCount = activity.findViewById(R.id.tv_scan_count);
                        if (tvCount != null) {
                            tvCount.setText("" + value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.showContentScene();
                    }
                });
                animator.start();
            } else if (msg.what == 2) {//结束
                // Only a non-empty selection is written, with the current time. When the scan
                // found nothing, selectedPackages is still null and the write is skipped.
                if (null != activity.selectedPackages && activity.selectedPackages.size() > 0) {
                    RunningAppScanner.saveAppCacheToSharePre(activity, System.currentTimeMillis(), activity.selectedPackages, "galaxy_optimize_cache");
                }
                // Finishing before starting the result screen keeps this screen off the back
                // stack.
                activity.finish();
                Intent intent = new Intent(activity, BatteryOptimizeResultActivity.class);
                // The result screen receives the number of selected rows, which is 0 after an
                // empty scan.
                intent.putExtra("count", activity.selectedCount);//个数
                activity.startActivity(intent);
            }

            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_optimize);
        // initViews must run first so that rootFrame and scanScene exist before any scan message
        // can trigger the scene transition.
        initViews();
        startScan();
        loadAds();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        rootFrame = findViewById(R.id.fl_root);
        backView = findViewById(R.id.rl_back);
        backView.setOnClickListener(this);

        scanScene = Scene.getSceneForLayout(rootFrame, R.layout.layout_battery_saver_scan, this);
        // The scan layout is entered directly, with no transition from an earlier scene.
        TransitionManager.go(scanScene);
    }

    private void loadAds() {
        // The order of the two entries forms the loader's default priority list for the
        // "SAVE_RESULT" placement.
        ArrayList<String> priorityList = new ArrayList<>();
        priorityList.add("facebook");
        priorityList.add("admob_first");

        adLoader = new AdLoader(this);
        adLoader.setAdLocationId("SAVE_RESULT").setHasAdmobNativeAd(true).setHasFBNativeAd(true)
                .setDefaultPriorityList(priorityList)
                .setAdCallback(adCallback);

        // The loader is initialised before the ad request is made.
        adLoader.startInit();
        adLoader.requestAd();
    }

    private void startScan() {
        itemList = new ArrayList<>();
        // The handler is created here on the main thread, so its no-argument constructor binds it
        // to the main looper. All handleMessage work, including UI updates, therefore runs there.
        scanHandler = new ScanHandler(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the main thread; the cast assumes the scanner returns an
                // ArrayList.
                ArrayList<ScanResult> results = (ArrayList<ScanResult>) RunningAppScanner.getRunningAppDataForBatteryOptimize
                        (BatteryOptimizeActivity.this, null);
                totalCount = results.size();
                // The list is built on this thread and only touched by the UI after message 1 is
                // delivered.
                selectedCount = totalCount;

                // With no apps found, no header is added and the screen waits 3000 ms before
                // message 2 closes it with a count of 0.
                if (totalCount > 0) {
                    BatterySaverAdapter.ListItem section = new BatterySaverAdapter.ListItem();
                    section.viewType = 2;
                    itemList.add(section);

                    for (ScanResult result : results) {
                        BatterySaverAdapter.ListItem item = new BatterySaverAdapter.ListItem();
                        item.pid = result.pid;
                        item.label = result.label;
                        item.packageName = result.packageName;
                        item.viewType = 1;
                        // Every row starts selected, which matches selectedCount being set to
                        // totalCount above.
                        item.selected = true;
                        itemList.add(item);
                    }

                    scanHandler.sendEmptyMessage(1);
                } else {
                    scanHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        }).start();
    }

    /**
     * Runs in two steps. First, scan to intermediate, where ChangeBounds moves the battery,
     * app-count and description views to their new places over 500 ms. When that ends,
     * intermediate to final, where the save button slides in from the bottom.
     */
    private void showContentScene() {
        if (contentOneScene == null) {
            contentOneScene = Scene.getSceneForLayout(rootFrame, R.layout.layout_battery_saver_content_one, this);
            // The newly inflated layout has its own count view, so the final number is written on
            // entry.
            contentOneScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    TextView tvCount = findViewById(R.id.tv_scan_count);
                    if (tvCount != null) {
                        tvCount.setText("" + totalCount);
                    }
                }
            });
        }

        // A single local manager is shared by both steps, so the end listener can run the second
        // transition on it.
        final TransitionManager manager = new TransitionManager();

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.addTarget(R.id.v_battery);
        changeBounds.addTarget(R.id.ll_apps);
        changeBounds.addTarget(R.id.v_des);
        changeBounds.setDuration(500);

        TransitionSet set = new TransitionSet();
        set.addTransition(changeBounds);
        set.addListener(new SceneTransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                try {
                    // The final scene is built once. Its enter action builds a new adapter over
                    // the same itemList each time the scene is entered.
                    if (contentScene == null) {
                        contentScene = Scene.getSceneForLayout(rootFrame, R.layout.layout_battery_saver_content, BatteryOptimizeActivity.this);
                        contentScene.setEnterAction(new Runnable() {
                            @Override
                            public void run() {
                                if (BatteryOptimizeActivity.this == null || isFinishing()) {
                                    return;
                                }

                                RecyclerView rv = findViewById(R.id.rv);
                                if (rv != null) {
                                    appAdapter = new BatterySaverAdapter(itemList, BatteryOptimizeActivity.this);
                                    rv.setLayoutManager(new LinearLayoutManager(BatteryOptimizeActivity.this));
                                    rv.setAdapter(appAdapter);
                                    appAdapter.setCallback(adapterCallback);
                                }

                                TextView tvCount = findViewById(R.id.tv_scan_count);
                                if (tvCount != null) {
                                    tvCount.setText("" + totalCount);
                                }

                                // The save button only becomes clickable in the final layout, so
                                // onClick's save branch cannot run before the list exists.
                                View saveView = findViewById(R.id.tv_save);
                                saveView.setOnClickListener(BatteryOptimizeActivity.this);
                            }
                        });
                    }

                    Slide transSlideBottom = new Slide(Gravity.BOTTOM);
                    transSlideBottom.addTarget(R.id.tv_save);
                    transSlideBottom.setDuration(500);

                    TransitionSet transSlideSet = new TransitionSet();
                    transSlideSet.addTransition(transSlideBottom);

                    // This second transition is only set up after the first has ended, so the
                    // slide starts once the bounds change has finished.
                    manager.setTransition(contentOneScene, contentScene, transSlideSet);
                    manager.transitionTo(contentScene);
                } catch (Exception e) {

                }
            }
        });
        // ChangeBounds targets ids that appear in both layouts, so those views animate from their
        // scan positions to their new positions.
        manager.setTransition(scanScene, contentOneScene, set);
        manager.transitionTo(contentOneScene);
    }

    private void showPermissionPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.layout_pop_permission_battery_optimize, null, false);
        // Passing true makes the popup focusable, so key events go to its content view.
        permissionPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Restores full window opacity, undoing the 0.5 dimming applied by dimAndShowPopup.
        permissionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        permissionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        permissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The popup's content view consumes back-key events, so the back key does not dismiss the
        // popup through this view.
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        //弹起的权限设置
        drawGoView = popView.findViewById(R.id.rl_draw_go);
        drawTopLayout = popView.findViewById(R.id.ll_draw_top);
        drawGoImage = popView.findViewById(R.id.iv_draw_go);
        drawCompleteImage = popView.findViewById(R.id.iv_draw_complete);

        //辅助功能
        accGoView = popView.findViewById(R.id.rl_acc_go);
        accLayout = popView.findViewById(R.id.ll_acc);
        accGoImage = popView.findViewById(R.id.iv_acc_go);
        accCompleteImage = popView.findViewById(R.id.iv_acc_complete);

        //点击事件
        drawTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen for the overlay permission.
                SystemPermissionUtils.openAppPremissionActivity(BatteryOptimizeActivity.this);
            }
        });

        accLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForceStopAccessibilityService.showAccessibilitySettings(BatteryOptimizeActivity.this);
                // The guide screen is opened 500 ms later through the main-thread handler, so it
                // appears on top of the accessibility settings.
                scanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BatteryOptimizeActivity.this, AccessibilityPermissionGuideActivity.class));
                    }
                }, 500);
            }
        });

        // Rows for permissions that are already granted are hidden when the popup is first built.
        if (SystemPermissionUtils.allowAlertWindowPermission(this)) {
            drawTopLayout.setVisibility(View.GONE);
        }

        if (ForceStopAccessibilityService.isEnabled(getApplicationContext())) {
            accLayout.setVisibility(View.GONE);
        }

        dimAndShowPopup();
    }

    /**
     * Halves the window's opacity and anchors the popup at the bottom of the root view. The
     * dismiss listener undoes the dimming.
     */
    private void dimAndShowPopup() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        permissionPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * For each row still visible whose permission is now granted, swaps the go icon for the check
     * mark and removes its click handler. Once both permissions are granted, it closes the popup
     * and presses save again.
     */
    private void refreshPermissionState() {
        if (permissionPopup != null && permissionPopup.isShowing()) {
            if (accLayout != null && accLayout.getVisibility() == View.VISIBLE &&
                    ForceStopAccessibilityService.isEnabled(getApplicationContext())) {
                accGoImage.setVisibility(View.GONE);
                accCompleteImage.setVisibility(View.VISIBLE);
                accLayout.setOnClickListener(null);
            }

            if (drawTopLayout != null && drawTopLayout.getVisibility() == View.VISIBLE &&
                    SystemPermissionUtils.allowAlertWindowPermission(this)) {
                drawGoImage.setVisibility(View.GONE);
                drawCompleteImage.setVisibility(View.VISIBLE);
                drawTopLayout.setOnClickListener(null);
            }

            if (ForceStopAccessibilityService.isEnabled(getApplicationContext()) &&
                    SystemPermissionUtils.allowAlertWindowPermission(this)) {
                permissionPopup.dismiss();

                View finishView = findViewById(R.id.tv_save);
                if (finishView != null) {
                    // Re-enters onClick. Both checks now pass, so this press starts the stop task.
                    finishView.performClick();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, touches are not dispatched to the activity's views.
        if (permissionPopup != null && permissionPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only a second back leaves the screen.
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                // Rebuilt on every press from the selected viewType 1 rows; the header row is
                // skipped.
                selectedPackages = new ArrayList<>();
                ArrayList<ScanResult> results = new ArrayList<>();
                for (BatterySaverAdapter.ListItem item : itemList) {
                    if (item.viewType == 1 && item.selected) {
                        ScanResult result = new ScanResult();
                        result.pid = item.pid;
                        result.selected = item.selected;
                        result.label = item.label;
                        result.packageName = item.packageName;
                        results.add(result);

                        selectedPackages.add(result.packageName);
                    }
                }

                if (results.size() > 0) {
                    boolean accessEnabled = ForceStopAccessibilityService.isEnabled(getApplicationContext());
                    boolean permissionEnabled = accessEnabled && SystemPermissionUtils.allowAlertWindowPermission(this);
                    // The stop task starts only when both accessibility and overlay permission are
                    // granted.
                    if (accessEnabled && permissionEnabled) {

                        cleanerTask = new PowerSaver(this, results);
                        cleanerTask.setPowerSaverCallback(powerSaverCallback);
                        cleanerTask.init();
                        cleanerTask.start();
                    } else {
                        // The first press builds the popup. Later presses re-dim and reshow the
                        // existing one, then refresh it in case a permission changed meanwhile.
                        if (permissionPopup == null) {
                            showPermissionPopup();
                        } else {
                            dimAndShowPopup();
                            refreshPermissionState();
                        }
                    }
                } else {
                    // With nothing selected, a toast is shown and the screen stays.
                    Toast.makeText(this, R.string.select_one, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running task so it does not outlive the screen.
        if (cleanerTask != null) {
            cleanerTask.finish();
        }

        // An open popup is dismissed so its window does not outlive the activity.
        if ((permissionPopup != null && permissionPopup.isShowing())) {
            permissionPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from a settings screen, refreshes the popup if at least one of the two
        // permissions is now granted.
        if (permissionPopup != null && permissionPopup.isShowing() && (ForceStopAccessibilityService.isEnabled(getApplicationContext())
                || SystemPermissionUtils.allowAlertWindowPermission(this))) {
            refreshPermissionState();
        }
    }
}
