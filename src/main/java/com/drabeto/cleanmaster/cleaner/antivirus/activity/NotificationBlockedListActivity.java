/*
 * Lets the user choose which installed apps are on the notification block list and stores that
 * choice as a JSON object keyed by package name under the "stat_block_notification_apps"
 * preference. onCreate builds the views and the shared lists first. loadBlockedApps then scans
 * apps on a background thread, puts the stored ones at the front of allApps marked as checked, and
 * posts message 1 so RefreshHandler can reveal the list on the main thread. Single toggles and the
 * select-all row each update blockedApps, the JSON object and the preference together. They then
 * pick the select-all icon by comparing blockedApps with allApps in size.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.AppCheckAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NotificationBlockedListActivity extends BaseActivity {

    private View loadingView;
    private ImageView selectAllIcon;
    private AppCheckAdapter adapter;
    private View selectAllView;
    private View contentView;
    private RecyclerView recyclerView;

    /**
     * Holds the raw scan result; each blocked app is removed from it during loading, so afterwards
     * it holds only the apps that are not blocked.
     */
    private List<AppInfo> installedApps;
    private SharedPreferences statSharedPrefs;
    /**
     * Holds the checked subset of allApps and is kept in step with the keys of blockedAppsJson;
     * its size drives the three-state select-all icon.
     */
    private List<AppInfo> blockedApps;
    /**
     * Maps package name to the placeholder 0; only the keys are read back, and the whole object is
     * rewritten to the preference on every change.
     */
    private JSONObject blockedAppsJson;
    /**
     * Decides whether a tap on the select-all row checks everything or unchecks everything.
     */
    private boolean allSelected;
    /**
     * Backs the adapter, with the blocked apps first and the rest after them in scan order.
     */
    private List<AppInfo> allApps;

    private RefreshHandler handler;

    /**
     * Treats app.checked as the requested new state: false drops the app from the block list and
     * true adds it.
     */
    private AppCheckAdapter.CheckChangeListener itemClickListener = new AppCheckAdapter.CheckChangeListener() {
        @Override
        public void clickAction(AppInfo app) {
            if (!app.checked) {
                // remove returns false if the app was not in the list, and then nothing is written
                // and the icon stays as it is.
                if (blockedApps.remove(app)) {
                    blockedAppsJson.remove(app.packageName);
                    statSharedPrefs.edit().putString("stat_block_notification_apps", blockedAppsJson.toString()).commit();
                    // Example: with 3 of 10 apps still blocked, the partial icon is shown and
                    // allSelected becomes false.
                    if (blockedApps.size() == 0) {
                        selectAllIcon.setImageResource(R.drawable.ic_uncheck);
                        allSelected = false;
                    } else if (blockedApps.size() == allApps.size()) {
                        selectAllIcon.setImageResource(R.drawable.ic_check);
                        allSelected = true;
                    } else {
                        selectAllIcon.setImageResource(R.drawable.ic_check_incompletion);
                        allSelected = false;
                    }
                }
            } else {
                try {
                    // Skips an app that is already present, so a duplicate cannot inflate the size
                    // comparison against allApps.
                    if (!blockedApps.contains(app)) {
                        blockedApps.add(app);
                        // The value is only a placeholder; loadBlockedApps iterates over the keys
                        // alone.
                        blockedAppsJson.put(app.packageName, 0);
                        statSharedPrefs.edit().putString("stat_block_notification_apps", blockedAppsJson.toString()).commit();
                        if (blockedApps.size() == allApps.size()) {
                            allSelected = true;
                        }
                        if (blockedApps.size() == 0) {
                            selectAllIcon.setImageResource(R.drawable.ic_uncheck);
                            allSelected = false;
                        } else if (blockedApps.size() == allApps.size()) {
                            selectAllIcon.setImageResource(R.drawable.ic_check);
                            allSelected = true;
                        } else {
                            selectAllIcon.setImageResource(R.drawable.ic_check_incompletion);
                            allSelected = false;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Needs initViews to have run first, because the worker thread fills the blockedApps and
     * allApps lists that it creates. The handler is built here on the main thread, so message 1 is
     * handled there.
     */
    private void loadBlockedApps() {
        handler = new RefreshHandler(this);
        statSharedPrefs = PrefsProvider.getLocalStatShared(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                installedApps = AppUtils.scanAllApp(NotificationBlockedListActivity.this);
                String blockedAppsStr = PrefsProvider.getLocalStatShared(NotificationBlockedListActivity.this)
                        .getString("stat_block_notification_apps", "");
                // An empty or missing preference gives a new empty JSONObject, so later toggles
                // have an object to write into.
                if (!TextUtils.isEmpty(blockedAppsStr)) {
                    try {
                        blockedAppsJson = new JSONObject(blockedAppsStr);
                        Iterator<String> keys = blockedAppsJson.keys();
                        String key;
                        while (keys.hasNext()) {
                            key = keys.next();
                            // Uses a linear search per stored key, and a key with no installed app
                            // matches nothing and is skipped. Example: stored {a,c} with installed
                            // [a,b,c] gives allApps [a,c,b] and blockedApps [a,c].
                            for (int m = 0; m < installedApps.size(); m++) {
                                if (installedApps.get(m).packageName.equals(key)) {
                                    // Removing the app from installedApps keeps the addAll below
                                    // from listing it twice, and the break is needed because the
                                    // indices have shifted.
                                    AppInfo appInfo = installedApps.remove(m);
                                    appInfo.checked = true;
                                    blockedApps.add(appInfo);
                                    allApps.add(appInfo);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    blockedAppsJson = new JSONObject();
                }
                // Appends the apps that are not blocked after the blocked ones.
                allApps.addAll(installedApps);
                // What value 1 is the only message that RefreshHandler acts on.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Creates the lists and the adapter that wraps allApps, so the items the loader adds later
     * appear once notifyDataSetChanged runs.
     */
    private void initViews() {
        selectAllIcon = findViewById(R.id.iv_all);
        contentView = findViewById(R.id.ll_content);
        loadingView = findViewById(R.id.v_loading);
        recyclerView = findViewById(R.id.rv);
        selectAllView = findViewById(R.id.rl_all);

        // A tap anywhere on the action bar acts as back.
        findViewById(R.id.action_bar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks or unchecks all apps, changing the block list only for apps whose
                    // state actually flips, so blockedApps never gets duplicates.
                    if (!allSelected) {
                        for (AppInfo appInfo : allApps) {
                            if (!appInfo.checked) {
                                blockedApps.add(appInfo);
                                blockedAppsJson.put(appInfo.packageName, 0);
                            }
                            appInfo.checked = true;
                        }
                        // Writes the preference once after the loop instead of once per app.
                        statSharedPrefs.edit().putString("stat_block_notification_apps", blockedAppsJson.toString()).commit();
                        selectAllIcon.setImageResource(R.drawable.ic_check);
                        allSelected = true;
                    } else {
                        for (AppInfo appInfo : allApps) {
                            if (appInfo.checked) {
                                blockedApps.remove(appInfo);
                                blockedAppsJson.remove(appInfo.packageName);
                            }
                            appInfo.checked = false;
                        }
                        statSharedPrefs.edit().putString("stat_block_notification_apps", blockedAppsJson.toString()).commit();
                        allSelected = false;
                        selectAllIcon.setImageResource(R.drawable.ic_uncheck);
                    }
                    // Redraws every row because any checked flag may have changed.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
        blockedApps = new ArrayList<>();
        allApps = new ArrayList<>();
        adapter = new AppCheckAdapter(allApps, this);
        adapter.setCallback(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_CANCELED; the caller reacts to the request code only.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_blocked);
        initViews();
        // Must follow initViews, which creates the lists and adapter that the loader fills.
        loadBlockedApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a destroyed activity
     * alive, and it does nothing once the activity is gone or finishing.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<NotificationBlockedListActivity> activityRef;

        public RefreshHandler(NotificationBlockedListActivity activity) {
            activityRef = new WeakReference<NotificationBlockedListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotificationBlockedListActivity activity = activityRef.get();
            // Message 1: the app scan has finished, show the list
            if (activity != null && !activity.isFinishing() && msg.what == 1) {
                activity.loadingView.setVisibility(View.GONE);
                activity.contentView.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();
                // When no app is blocked, allSelected keeps its false default and only the icon
                // changes.
                if (activity.blockedApps.size() == 0)
                    activity.selectAllIcon.setImageResource(R.drawable.ic_uncheck);
                else if (activity.blockedApps.size() == activity.allApps.size()) {
                    activity.selectAllIcon.setImageResource(R.drawable.ic_check);
                    activity.allSelected = true;
                } else {
                    activity.selectAllIcon.setImageResource(R.drawable.ic_check_incompletion);
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
