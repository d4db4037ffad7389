/*
 * Lists installed apps for the user to choose which ones to lock, then passes the chosen package
 * names to the second setup step. AppListLoader runs on a new thread. Its callback appends the
 * items to appList, preselects every item marked pinned, and posts message 0, so the handler hides
 * the loading view and attaches the header and adapter. Adapter callbacks add or remove names in
 * selectedApps and refresh the count. The start button saves the selection as a JSON array string
 * and forwards it.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.LockAppAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppListLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LockerGuideStep1Activity extends BaseActivity implements View.OnClickListener{
    private ListView appListView;
    private LockAppAdapter adapter;
    private TextView descText;
    private View loadingView;
    private List<CleanItem> appList;
    private TextView startButton;
    private View headerView = null;
    /**
     * Package names in the order they were added; getSelectedApp serialises this list in that same
     * order.
     */
    private List<String> selectedApps;
    private LockAppAdapter.AppSelectionListener adapterListener = new LockAppAdapter.AppSelectionListener() {

        @Override
        public void addApp(String pkg) {
            selectedApps.add(pkg);
            updateDesc1Text();
        }

        @Override
        public void removeApp(String pkg) {
            selectedApps.remove(pkg);
            updateDesc1Text();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        loadingView.setVisibility(View.GONE);
                        updateDesc1Text();
                        adapter.notifyDataSetChanged();
                        // The header is added before setAdapter, the order ListView has required
                        // on older platform versions. Any exception here is only printed.
                        appListView.addHeaderView(headerView);
                        appListView.setAdapter(adapter);
                        appListView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };
    /**
     * Updates appList and selectedApps on whatever thread the loader calls back on, and leaves all
     * view work to the handler through message 0.
     */
    public AppListLoader.LoadFinishListener appLoadListener = new AppListLoader.LoadFinishListener() {
        @Override
        public void onLoadFinish(List<CleanItem> list) {
            appList.addAll(list);//追加
            for (int i = 0; i < list.size(); i++) {
                CleanItem cleanItem = list.get(i);
                if (cleanItem.pinned) {
                    selectedApps.add(cleanItem.packageName);
                }
            }

            handler.sendEmptyMessage(0);//通知
        }
    };


    private void initAdapter() {
        headerView = LayoutInflater.from(this).inflate(R.layout.lock_guide_header_view, null);
        adapter = new LockAppAdapter(this, appList, adapterListener);
    }

    /**
     * Builds a JSON array of the selected names; for example, two selections give ["a.b","c.d"].
     */
    public String getSelectedApp() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedApps.size(); i++) {
            array.put(selectedApps.get(i));
        }
        return array.toString();
    }

    public void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppListLoader loader = new AppListLoader(LockerGuideStep1Activity.this);
                loader.getApplockAppList(appLoadListener);
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_protect_button:

                // With nothing selected, a toast is shown and the screen stays open. Otherwise the
                // selection is saved, handed to step 2 as the "selected_app" extra, and this
                // screen finishes.
                if (selectedApps.size() > 0) {
                    String selectedAppString = getSelectedApp();
                    MiscUtils.saveLockedApp(this, selectedAppString);
                    Intent i = new Intent(this, LockerGuideStep2Activity.class);
                    i.putExtra("selected_app", selectedAppString);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.select_one), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_step1);
        loadingView = findViewById(R.id.v_loading);
        descText = findViewById(R.id.applock_guide_desc1);
        appListView = findViewById(R.id.protect_app_list);
        startButton = findViewById(R.id.start_protect_button);
        startButton.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        appList = new ArrayList<>();
        selectedApps = new ArrayList<>();
        initAdapter();
        initData();
        initAdapter();
        // Records the time of entry in milliseconds.
        PrefsProvider.getLocalStatShared(this).edit().putLong("stat_enter_applock_time", System.currentTimeMillis()).apply();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void updateDesc1Text() {
        // Prefixing "" turns the count into text; an int passed to setText would be read as a
        // resource id.
        descText.setText("" + selectedApps.size());
    }


}
