/*
 * Lists the user-installed apps (no system apps, no updated system apps, not this app itself) with
 * icon, name and storage size, lets the user sort them by name or size, tick them and start
 * uninstalls. A background thread fills appInfos and then posts MSG_LOAD_DONE to
 * AppMessageHandler, which attaches the adapter on the main thread. Sizes arrive later: from
 * StorageStatsManager tasks on the executor on 8.0 and up, or from AppSizeHelper callbacks before
 * that. On 8.0 and up loading waits for usage access, which a bottom popup asks for and onResume
 * rechecks, and a package-removed receiver drops uninstalled apps from the list.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.InstalledAppAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppSizeHelper;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for AppMessageHandler: the app list is built, a pre-8.0 size result arrived,
     * and the once-a-second check of whether the 8.0+ size tasks are all done.
     */
    private static int MSG_LOAD_DONE = 1;
    private static int MSG_SIZE_UPDATE = 2;
    private static int MSG_CALC_CHECK = 3;

    private View backButton;
    /**
     * Filled by the loader thread while adapter is still null, then sorted, edited and displayed
     * on the main thread.
     */
    private List<AppInfo> appInfos = new ArrayList<>();
    private TextView sortNameView, sortSizeView;
    private ListView listView;
    private View loadingView;
    private InstalledAppAdapter adapter;
    /**
     * False sorts by name with an English-locale collator; true sorts by size, largest first.
     */
    private Boolean sortBySize = false;
    private TextView appNumberView;
    private AppMessageHandler handler;
    private View uninstallView;
    /**
     * Set in onDestroy and read by the loader thread, so loadApps stops adding apps and queuing
     * size work once the screen is gone.
     */
    private boolean destroyed = false;
    /**
     * Size results for versions before 8.0, kept in callback order. They are copied into appInfos
     * only once there is one per app. The callbacks add them on binder threads, so this is a Vector,
     * like calculatedPackages.
     */
    private List<AppInfo> sizeResults = new Vector<>();
    /**
     * Package names whose 8.0+ size task has finished, added from executor threads; MSG_CALC_CHECK
     * compares its count with appInfos.size().
     */
    private Vector<String> calculatedPackages = new Vector<>();

    private PackageRemovedReceiver packageReceiver;

    private View usageLayout, usageGoLayout;
    private RelativeLayout rootLayout;
    /**
     * Created the first time access is found missing and never set back to null, so
     * checkUsagePermission builds the popup at most once per activity.
     */
    private PopupWindow usagePopup; // 使用权限弹窗
    /**
     * Fixed pool with one thread per processor, running one size task per app on 8.0 and up; shut
     * down in onDestroy.
     */
    private ExecutorService executor;
    private ImageView usageGoIcon, usageCompleteIcon;

    /**
     * Builds an unticked AppInfo with size 0, and the 8.0+ size tasks add onto that 0, so it must
     * start there. Before 8.0 a BitmapDrawable's bitmap is used as is and any other drawable is
     * converted; if the conversion throws, the icon is left unassigned.
     */
    private AppInfo buildAppInfo(Context context, ApplicationInfo info) {
        Bitmap bitmap;
        Drawable drawable;
        PackageManager pm = context.getPackageManager();
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = info.packageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 兼容 Android 8.0 获取 App 图标
            appInfo.icon = AppUtils.getAppIcon(pm, info.packageName);
        } else {
            drawable = info.loadIcon(pm);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                appInfo.icon = bitmap;
            } else {
                try {
                    bitmap = AppUtils.drawableToBitmap(drawable);
                    appInfo.icon = bitmap;
                } catch (Exception e) {
                }
            }
        }
        appInfo.name = info.loadLabel(pm).toString();
        appInfo.checked = false;
        appInfo.size = 0;
        appInfo.uid = info.uid;
        return appInfo;
    }

    /**
     * Runs on the loader thread started by startLoading. It keeps the user apps from the installed
     * list, sorts them, then starts size work for each one. The size results come back later,
     * through the handler.
     */
    private void loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installs = pm.getInstalledApplications(0);
        // Walking from the end lets installs.remove(i) drop the current entry without shifting any
        // entry still to be visited.
        for (int i = installs.size() - 1; i >= 0; i--) {
            if (destroyed) {
                return;
            }
            ApplicationInfo info = installs.get(i);
            try {
                // 排除系统应用
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                        && !context.getPackageName().equals(info.packageName)
                        && info.uid >= Process.FIRST_APPLICATION_UID) {
                    // Only apps with neither system flag, not this package and with a uid in the
                    // application range get here; if building the entry throws, the app is left
                    // out.
                    AppInfo appInfo = buildAppInfo(context, info);
                    appInfos.add(appInfo);
                }
            } catch (Exception e) {
                installs.remove(i);
            }
        }
        // No size is known yet (all are 0), so the order that matters here is by name, which
        // startLoading selects.
        sortApps();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Cleared so that a reload after access is granted starts counting from zero.
            calculatedPackages.clear();
            // One StorageStats query per app per storage volume UUID; the three byte counts from
            // each volume are added into appInfo.size.
            final ArrayList<UUID> uuidList = AppSizeHelper.getUuidList(context);
            final StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            // 定时检查大小计算是否完成
            handler.sendEmptyMessageDelayed(MSG_CALC_CHECK, 1000);
            for (int i = 0; i < appInfos.size(); i++) {
                if (destroyed) {
                    break;
                }
                final AppInfo appInfo = appInfos.get(i);
                // Each task changes only the size of its own AppInfo.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (UUID uuid : uuidList) {
                            try {
                                StorageStats storageStats = AppSizeHelper.getAppSizeO(storageStatsManager, uuid, appInfo.uid);
                                // A volume whose query throws adds nothing, but the package is
                                // still recorded below, so the check can finish with a partial
                                // size. Example: 2 MB cache, 10 MB data and 30 MB app on one
                                // volume add 42 MB.
                                appInfo.size += storageStats.getCacheBytes() + storageStats.getDataBytes() + storageStats.getAppBytes();
                            } catch (Exception e) {
                                // ignore...
                            }
                        }
                        // Recorded after all volumes, failed or not, so each task that runs counts
                        // its package once.
                        calculatedPackages.add(appInfo.packageName);
                    }
                });
            }
        } else {
            // 获取 size
            sizeResults.clear();
            // One AppSizeHelper request per app, each with its own callback. Every callback stores
            // a separate result and posts MSG_SIZE_UPDATE.
            for (int i = 0; i < appInfos.size(); i++) {
                if (destroyed) {
                    break;
                }
                final AppInfo appInfo = appInfos.get(i);
                AppSizeHelper.getInstance().setDatasListent(new AppSizeHelper.AppSizeCallback() {
                    @Override
                    public void backData(long cache, long code, long data, String pkgName) {
                        AppInfo sizeResult = new AppInfo();
                        sizeResult.packageName = pkgName;
                        sizeResult.size = cache + code + data;
                        sizeResults.add(sizeResult);
                        handler.sendEmptyMessage(MSG_SIZE_UPDATE);
                    }
                }).init(this, appInfo.packageName);
            }
        }
    }

    /**
     * Shows the spinner and builds the list on a new thread after resetting to name order. Called
     * from onCreate, and on 8.0 and up from checkUsagePermission once access is granted.
     */
    private void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                sortBySize = false;
                loadAppList();
            }
        }).start();
    }

    /**
     * Wires the click listeners and registers the package-removed receiver, which onDestroy
     * unregisters.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.fl_root);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        uninstallView = findViewById(R.id.uninstall_layout);
        uninstallView.setOnClickListener(this);
        loadingView = findViewById(R.id.ll_loading);
        listView = findViewById(R.id.app_list);
        sortNameView = findViewById(R.id.sort_name);
        sortNameView.setOnClickListener(this);
        sortSizeView = findViewById(R.id.sort_size);
        sortSizeView.setOnClickListener(this);
        appNumberView = findViewById(R.id.app_number);

        // 按名称是默认排序方式
        sortNameView.setTextColor(getResources().getColor(R.color.text_blue_color));
        sortNameView.setTextAppearance(this, R.style.AppManagerBoldText);
        sortSizeView.setTextColor(getResources().getColor(R.color.main_text_color));
        sortSizeView.setTextAppearance(this, R.style.AppManagerNormalText);
        // The no-argument Handler constructor binds to the current thread's looper, so it is
        // created here on the main thread; messages sent from the loader and binder threads are
        // then handled on the main thread.
        handler = new AppMessageHandler(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped app's tick, then recounts the ticks to recolor the uninstall
                // button.
                if (appInfos.get(position).checked) {
                    appInfos.get(position).checked = false;
                } else {
                    appInfos.get(position).checked = true;
                }
                adapter.notifyDataSetChanged();
                updateUninstallButton();
            }
        });
        packageReceiver = new PackageRemovedReceiver();
        registerPackageReceiver();
    }

    /**
     * Restyles the two sort labels for the current sortBySize, then re-sorts and refreshes. Before
     * MSG_LOAD_DONE the adapter is null and only the labels change.
     */
    private void refreshSortState() {
        if (sortBySize) {
            sortNameView.setTextColor(getResources().getColor(R.color.main_text_color));
            sortNameView.setTextAppearance(this, R.style.AppManagerNormalText);
            sortSizeView.setTextColor(getResources().getColor(R.color.text_blue_color));
            sortSizeView.setTextAppearance(this, R.style.AppManagerBoldText);
        } else {
            sortNameView.setTextColor(getResources().getColor(R.color.text_blue_color));
            sortNameView.setTextAppearance(this, R.style.AppManagerBoldText);
            sortSizeView.setTextColor(getResources().getColor(R.color.main_text_color));
            sortSizeView.setTextAppearance(this, R.style.AppManagerNormalText);
        }
        if (adapter == null) {
            return;
        }
        sortApps();
        adapter.notifyDataSetChanged();
    }

    /**
     * Blue while at least one app is ticked, the default button color when none is. Only the color
     * changes: clicks still reach onClick either way.
     */
    private void updateUninstallButton() {
        int checkCount = 0;
        for (int i = 0; i < appInfos.size(); i++) {
            if (appInfos.get(i).checked) {
                checkCount++;
            }
        }
        if (checkCount > 0) {
            uninstallView.setBackgroundColor(getResources().getColor(R.color.text_blue_color));
        } else {
            uninstallView.setBackgroundColor(getResources().getColor(R.color.app_manager_btn_color));
        }
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        // PACKAGE_REMOVED broadcasts carry the package in a package: URI, and a filter without
        // that data scheme would match none of them.
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    private void loadAppList() {
        // Emptied first so that a second load, after usage access is granted, does not duplicate
        // entries. MSG_LOAD_DONE is posted only after loadApps has queued all size work.
        appInfos.clear();
        loadApps(this);
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    private void sortApps() {
        // Size order is descending: for sizes 10 and 30, size2 - size1 = 20 > 0 returns 1, so the
        // 10-byte app goes after the 30-byte one. Name order compares labels with an
        // English-locale Collator fetched on each comparison.
        Collections.sort(appInfos, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                if (sortBySize) {
                    long size1 = lhs.size;
                    long size2 = rhs.size;
                    if (size2 - size1 > 0) {
                        return 1;
                    } else if (size2 - size1 == 0) {
                        return 0;
                    }
                    return -1;
                } else {
                    Collator cmp = Collator.getInstance(java.util.Locale.ENGLISH);
                    return cmp.compare(lhs.name, rhs.name);
                }
            }
        });
    }


    /**
     * Builds the usage-access popup. Its usage row opens the system usage access screen and, 500
     * ms later, starts the guide activity. The back key is swallowed inside the popup, and
     * dismissing it restores the window alpha that showPopupAtBottom lowered.
     */
    private void showUsagePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_pop_permission_applock, null, false);
        usagePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        usagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
        usagePopup.setOutsideTouchable(false);
        usagePopup.setFocusable(false);
        usagePopup.setAnimationStyle(R.style.PopupWindowAnimation);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 返回键在此屏蔽
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        usageGoLayout = contentView.findViewById(R.id.rl_usage_go);
        usageLayout = contentView.findViewById(R.id.ll_usage);
        usageGoIcon = contentView.findViewById(R.id.iv_usage_go);
        usageCompleteIcon = contentView.findViewById(R.id.iv_usage_complete);
        usageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 进入 tips 页面
                        startActivity(new Intent(AppManagerActivity.this, UsagePermissionGuideActivity.class));
                    }
                }, 500);
            }
        });
        showPopupAtBottom();
    }

    /**
     * Runs on every resume on 8.0 and up. Without access it shows the popup once. Once access is
     * granted while the popup is still up, it swaps the arrow for the done icon, removes the row's
     * click, dismisses the popup and starts loading, which onCreate skipped.
     */
    private void checkUsagePermission() {
        if (! SystemPermissionUtils.isAppUsageOpen(this)) {
            if (usagePopup == null) {
                showUsagePopup();
            }
        } else {
            if (usagePopup != null && usagePopup.isShowing()) {
                usageGoLayout.setBackgroundColor(Color.TRANSPARENT);
                usageGoIcon.setVisibility(View.GONE);
                usageCompleteIcon.setVisibility(View.VISIBLE);
                usageLayout.setOnClickListener(null);
                usagePopup.dismiss();
                startLoading();
            }
        }
    }


    /**
     * Posted to the root layout so the popup is shown only after the layout is attached to the
     * window; the activity window is dimmed to half alpha at the same time.
     */
    private void showPopupAtBottom() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 0.5f;
                getWindow().setAttributes(attributes);
                usagePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            }
        });

    }



    /**
     * Static, so it needs only a context; NEW_TASK lets a context that is not an activity start
     * the system uninstall screen. Exceptions from building or starting the intent are swallowed.
     */
    public static void uninstallApp(Context context, String packageName) {
        try {
            Uri packageUri = Uri.fromParts("package", packageName, null);
            if (packageUri != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // ignore...
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is up, the activity's own views get no touch events. The popup sits in
        // its own window and still receives touches.
        if (usagePopup != null && usagePopup.isShowing()) {
            return false; // 拦截点击事件
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.sort_name:
                sortBySize = false;
                refreshSortState();
                break;
            case R.id.sort_size:
                sortBySize = true;
                refreshSortState();
                break;
            case R.id.uninstall_layout:
                // Starts one system uninstall screen per ticked app, all at once. Ticked entries
                // stay in the list until PackageRemovedReceiver sees the removal.
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).checked) {
                        uninstallApp(this, appInfos.get(i).packageName);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmanager_layout);
        // Created before loading because loadApps queues its size tasks on this pool.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        initViews();
        // On 8.0 and up loading waits for usage access; without it nothing loads here and onResume
        // shows the popup instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (SystemPermissionUtils.isAppUsageOpen(this)) {
                startLoading();
            }
        } else {
            startLoading();
        }

    }

    @Override
    protected void onDestroy() {
        // destroyed stops the loader loops. Removing pending messages also drops the
        // self-rescheduling MSG_CALC_CHECK. shutdown() lets tasks already queued finish but
        // accepts no new ones.
        destroyed = true;
        handler.removeMessages(MSG_LOAD_DONE);
        handler.removeMessages(MSG_SIZE_UPDATE);
        handler.removeMessages(MSG_CALC_CHECK);
        if (executor != null && ! executor.isShutdown()) {
            executor.shutdown();
        }
        if (usagePopup != null && usagePopup.isShowing()) {
            usagePopup.dismiss();
        }
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, because the user grants access in the system settings screen
        // and then comes back here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkUsagePermission();
        }
    }

    /**
     * Holds the activity only through a WeakReference and ignores messages once it is gone or
     * finishing. Handled messages end in one notifyDataSetChanged at the bottom; branches that
     * must skip it return early.
     */
    private static class AppMessageHandler extends Handler {

        private WeakReference<AppManagerActivity> activityRef;

        public AppMessageHandler(AppManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppManagerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == MSG_LOAD_DONE) {
                activity.loadingView.setVisibility(View.GONE);
                // The adapter is created only now that appInfos is complete, and its existence is
                // what lets the receiver and refreshSortState touch the list. On 8.0 and up its
                // calculation flag is set here and cleared by MSG_CALC_CHECK.
                activity.adapter = new InstalledAppAdapter(activity, activity.appInfos);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.adapter.setCalculation(true);
                }
                activity.listView.setAdapter(activity.adapter);
                activity.adapter.notifyDataSetChanged();
                activity.appNumberView.setText(activity.appInfos.size() + "");
            } else if (msg.what == MSG_SIZE_UPDATE) {
                // 设置 APP size
                if (activity.sizeResults.size() != activity.appInfos.size()) {
                    return;
                }
                // Reached only with one result per app: with 12 apps the first 11 messages return
                // early, and the twelfth copies every size, matching entries by package name.
                for (int i = 0; i < activity.appInfos.size(); i++) {
                    for (AppInfo result : activity.sizeResults) {
                        if (activity.appInfos.get(i).packageName.equals(result.packageName)) {
                            activity.appInfos.get(i).size = result.size;
                        }
                    }
                }
                if (activity.sortBySize) {
                    activity.sortApps();
                }
                // With no adapter yet there is nothing to refresh, and the sizes are already in
                // appInfos when MSG_LOAD_DONE builds it.
                if (activity.adapter == null) {
                    return;
                }
            } else if (msg.what == MSG_CALC_CHECK) {
                // Finishes once every app has reported, or at once for an empty app list.
                // Otherwise it polls again every second.
                if (activity.adapter != null &&
                        activity.loadingView.getVisibility() == View.GONE &&
                        (activity.calculatedPackages.size() >= activity.appInfos.size()
                                || activity.appInfos.size() <= 0)) {
                    // Sizes are final now, so the calculation flag is cleared and a size-ordered
                    // list is sorted again.
                    activity.adapter.setCalculation(false);
                    if (activity.sortBySize) {
                        activity.sortApps();
                    }
                } else {
                    // Returning skips the refresh below while polling continues.
                    sendEmptyMessageDelayed(MSG_CALC_CHECK, 1000);
                    return;
                }
            } else {
                // Unknown codes are ignored.
                return;
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    public class PackageRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Until the adapter exists the loader thread is still filling appInfos, so the list is
            // left to it.
            if (action.equals("android.intent.action.PACKAGE_REMOVED") && adapter != null) {
                // The removed package's name is the URI's scheme-specific part; only the first
                // matching entry is removed, and the loop stops there.
                String packageName = intent.getData().getSchemeSpecificPart();
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).packageName.equals(packageName)) {
                        appInfos.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // Recolors the button, since the removed app may have been the only ticked one.
                updateUninstallButton();
            }
        }
    }

}
