package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.AppLockAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppListLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

import java.util.List;

/**
 * The app lock's main screen: every app grouped under its header with a lock switch, the way into
 * the lock settings, and a prompt for usage access while it is missing. Opened from the guide
 * ("galaxy_lock_guide"), it points at the first app row.
 */
public class LockMainActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView appList;
    private View loadingView;
    private View guideHint;
    private PopupWindow usagePopup;
    /**
     * True while this screen is registered on the EventBus. onEventMainThread clears it after
     * unregistering, so onDestroy unregisters only if no event came.
     */
    private boolean fromGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarUpperAPI21(Color.parseColor("#5D63CF"));
        setContentView(R.layout.activity_lock_main);
        appList = findViewById(R.id.lock_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        loadingView = findViewById(R.id.v_loading);
        guideHint = findViewById(R.id.lock_guide_hint);
        guideHint.setOnClickListener(this);
        findViewById(R.id.lock_main_back).setOnClickListener(this);
        findViewById(R.id.lock_main_settings).setOnClickListener(this);
        fromGuide = getIntent().getBooleanExtra("galaxy_lock_guide", false);
        if (fromGuide) {
            EventBus.getDefault().register(this);
        }
        loadApps();
    }

    private void loadApps() {
        // The app list is built off the main thread. The result is applied on the UI thread and
        // dropped if the screen is finishing by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CleanItem> items = new AppListLoader(LockMainActivity.this)
                        .getAllElements(MiscUtils.getLockedApp(LockMainActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        appList.setAdapter(new AppLockAdapter(LockMainActivity.this, items));
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the usage-access settings hides the prompt or
        // brings it back.
        if (!SystemPermissionUtils.isAppUsageOpen(this)) {
            // Keeps a second popup from being stacked over one already showing.
            if (usagePopup == null || !usagePopup.isShowing()) {
                showUsagePopup();
            }
        } else if (usagePopup != null && usagePopup.isShowing()) {
            usagePopup.dismiss();
        }
    }

    /** The lock can only tell which app is in front with usage access: ask for it. */
    private void showUsagePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_permission_applock, null, false);
        // Not focusable, so the list beneath stays usable while the prompt shows.
        usagePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        usagePopup.setAnimationStyle(R.style.PopupWindowAnimation);
        contentView.findViewById(R.id.ll_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no activity handles the action; the tap then does
                // nothing.
                try {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final View root = findViewById(R.id.ll_lock_main);
        // Posted so the root is attached before the popup is shown. The checks repeat because the
        // screen may finish, or a popup may show, in between.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && usagePopup != null && !usagePopup.isShowing()) {
                    usagePopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /** The first app row is laid out: show the guide's hint over it. */
    public void onEventMainThread(AppLockAdapter.PackageIconLoadedEvent event) {
        ((ImageView) findViewById(R.id.lock_guide_icon)).setImageDrawable(event.getIcon());
        ((TextView) findViewById(R.id.lock_guide_name)).setText(event.getName());
        // Moves the hint down by the event's top offset.
        guideHint.setTranslationY(event.getTop());
        guideHint.setVisibility(View.VISIBLE);
        // Only the first event is handled. Later icon events no longer reach this screen.
        EventBus.getDefault().unregister(this);
        fromGuide = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_main_back:
                onBackPressed();
                break;
            case R.id.lock_main_settings:
                startActivity(new Intent(this, LockerSettingsActivity.class));
                break;
            case R.id.lock_guide_hint:
                guideHint.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Still registered only when no icon event arrived.
        if (fromGuide) {
            EventBus.getDefault().unregister(this);
        }
        // A popup still showing is dismissed together with the activity.
        if (usagePopup != null && usagePopup.isShowing()) {
            usagePopup.dismiss();
        }
        super.onDestroy();
    }
}
