/*
 * Hosts the home screen: a right-hand drawer with rate, update, feedback and privacy entries, and
 * a frame holding HomeFragment or MainFragment. On each onResume it gathers three figures. The
 * running-app count and app-center count come from worker threads and reach the main thread as
 * CountHandler messages 1 and 2; memory usage is computed on the main thread. Each figure is
 * stored in a field and pushed to whichever of the two fragments is visible. Back presses either
 * ask MainFragment to pull down while pullStatus is set, or need a second press within two seconds
 * to finish.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.HomeFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.MainFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.rating.RateDialog;
import com.drabeto.cleanmaster.cleaner.antivirus.service.GalaxyService;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Created at the end of initViews, so it exists before onResume starts the loaders that post
     * to it.
     */
    private CountHandler uiHandler;

    private DrawerLayout drawerLayout;
    private View drawerPanel;
    private View moreButton;

    private TextView versionText;
    private View rateUsButton;
    private View updateButton;
    private View feedBackButton;
    private View privacyPolicyButton;

    /**
     * Set by initViews when a restored MainFragment exists, changeable through changePullStatus,
     * and read by onBackPressed to choose between pulling down and the exit flow.
     */
    private boolean pullStatus;
    /**
     * Time in milliseconds of the last back press that showed the quit toast; zero until the first
     * such press.
     */
    private long lastBackPressTime = 0;

    /**
     * Latest figures, exposed through the getters. CountHandler writes saverCount and
     * appCenterCount, and loadMemoryUsage writes boostCount.
     */
    private int saverCount;
    private int appCenterCount;
    private int boostCount;

    private void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerPanel = findViewById(R.id.right_layout);
        moreButton = findViewById(R.id.more_btn);
        moreButton.setOnClickListener(this);

        versionText = findViewById(R.id.version);
        versionText.setText(getResources().getString(R.string.version, AppUtils.getVerName(this)));
        rateUsButton = findViewById(R.id.rate_us_btn);
        rateUsButton.setOnClickListener(this);
        updateButton = findViewById(R.id.update_btn);
        updateButton.setOnClickListener(this);
        feedBackButton = findViewById(R.id.feed_back_btn);
        feedBackButton.setOnClickListener(this);
        privacyPolicyButton = findViewById(R.id.privacy_policy_btn);
        privacyPolicyButton.setOnClickListener(this);

        // The tagged fragments are looked up first, because after recreation the fragment manager
        // restores HomeFragment or MainFragment itself, and adding HomeFragment would stack a copy.
        Fragment home = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        pullStatus = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null;
        if (null == home && !pullStatus) {
            home = new HomeFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frame_layout, home, HomeFragment.class.getName()).commit();
        }

        uiHandler = new CountHandler(this);
    }

    /**
     * Returns the first fragment in the manager's list order that is both added and visible, or
     * null when there is none. Each dispatch method then does nothing unless that fragment is a
     * HomeFragment or MainFragment.
     */
    private Fragment findVisibleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            if (f.isAdded() && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Forwards the saverCount field rather than its argument; CountHandler assigns the field just
     * before calling, so both hold the same value.
     */
    private void dispatchSaverCount(int count) {
        Fragment fragment = findVisibleFragment();
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.setSaverCount(saverCount);
        } else if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.setSaverCount(saverCount);
        }
    }

    /**
     * Opens this app's store page through a market URI restricted to the com.android.vending
     * package. Any exception from startActivity, such as no app handling the intent, is swallowed
     * and the click has no effect.
     */
    private void openMarket() {
        String packageName = getPackageName();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void dispatchAppCenterCount(int count) {
        Fragment fragment = findVisibleFragment();
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.setAppCenter(count);
        } else if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.setAppCenter(count);
        }
    }

    /**
     * Starts a mailto intent. Any Throwable, including the case where no mail app can handle it,
     * is caught and the click has no effect.
     */
    private void sendFeedbackEmail() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
            startActivity(emailIntent);
        } catch (Throwable t) {
        }
    }

    private void dispatchBoostData(int usagePercent) {
        Fragment fragment = findVisibleFragment();
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.setBoostData(usagePercent);
        } else if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.setBoostData(usagePercent);
        }
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    /**
     * Scans running apps on a new thread and sends message 1 with the list size in arg1, or 0 when
     * the scan returns null or an empty list. The handler then applies the value on the main
     * thread.
     */
    private void loadRunningAppCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                    List<ScanResult> list = RunningAppScanner.getRunningAppDataForBatteryOptimize(MainActivity.this, null);
                    if (list != null && list.size() > 0) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = list.size();
                        uiHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 0;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Drops any message 2 still queued from an earlier resume before starting a new count thread.
     * That thread sends message 2 with the count, or 0 for a count of zero or below.
     */
    private void loadAppCenterCount() {
        uiHandler.removeMessages(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = AppUtils.getAppCenterSize(MainActivity.this);
                if (count > 0) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = count;
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = 0;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Computes used memory as a percent of total: with 4000 total and 1000 available, (4000 -
     * 1000) / 4000 * 100 rounds to 75. A result outside 1..100, such as 0, is replaced by 68
     * before being stored and dispatched.
     */
    private void loadMemoryUsage() {
        int usage = (int) Math.round(
                (float) (BoostActivity.getTotalMemory(this) - BoostActivity.getAvailMemory(this)) / BoostActivity.getTotalMemory(this) * 1.0 * 100.0);
        boostCount = usage > 0 && usage <= 100 ? usage : 68;
        dispatchBoostData(boostCount);
    }

    /**
     * Compares the "to" extra with the simple names of four activities and starts the one that
     * matches. A missing extra or any other name starts nothing.
     */
    private void handleIntentTarget() {
        if (getIntent().hasExtra("to")) {
            String targetName = getIntent().getStringExtra("to");
            if (BatteryOptimizeActivity.class.getSimpleName().equals(targetName)) {
                startActivity(new Intent(this, BatteryOptimizeActivity.class));
            } else if (CleanActivity.class.getSimpleName().equals(targetName)) {
                startActivity(new Intent(this, CleanActivity.class));
            } else if (CpuCoolDownActivity.class.getSimpleName().equals(targetName)) {
                startActivity(new Intent(this, CpuCoolDownActivity.class));
            } else if (BoostActivity.class.getSimpleName().equals(targetName)) {
                startActivity(new Intent(this, BoostActivity.class));
            }
        }
    }

    public void changePullStatus(boolean isPulledDown) {
        this.pullStatus = isPulledDown;
    }

    public int getAppCenterCount() {
        return this.appCenterCount;
    }

    public int getSaverCount() {
        return this.saverCount;
    }

    public int getBoostCount() {
        return this.boostCount;
    }

    /**
     * While pullStatus is set, a visible MainFragment is pulled down; if none is visible,
     * pullStatus is cleared, with no toast either way. Otherwise a press within 2000 ms of the
     * last toasted press finishes. For example, presses at 10000 and 11500 ms differ by 1500 and
     * exit, while a second press at 12500 would toast again and restart the window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (pullStatus) {
            Fragment fragment = findVisibleFragment();
            if (fragment instanceof MainFragment) {
                MainFragment mainFragment = (MainFragment) fragment;
                mainFragment.pullDown();
            } else {
                pullStatus = false;
            }
        } else if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            if (!isFinishing()) {
                Toast.makeText(this, getResources().getString(R.string.main_quit_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each drawer entry closes the drawer before acting; the more button toggles it instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_btn:
                toggleDrawer(drawerPanel);
                break;
            case R.id.rate_us_btn:
                drawerLayout.closeDrawers();
                RateDialog.build().showRateDialog(this);
                break;
            case R.id.update_btn:
                drawerLayout.closeDrawers();
                openMarket();
                break;
            case R.id.feed_back_btn:
                drawerLayout.closeDrawers();
                sendFeedbackEmail();
                break;
            case R.id.privacy_policy_btn:
                drawerLayout.closeDrawers();
                openPrivacyPolicy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, GalaxyService.class));

        // This is handled before initViews, so a target screen from the launch intent opens on top
        // of the home screen; a recreated activity does not open it again.
        if (savedInstanceState == null) {
            handleIntentTarget();
        }
        initViews();

        android.support.aa.a.b_2.onMainActivity(this, R.layout.dialog_forced_update_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * setIntent makes getIntent return the new intent, which handleIntentTarget reads. Unlike the
     * onCreate path, this runs for every delivered intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentTarget();
    }

    /**
     * All three loaders run again on every resume, so the figures are refreshed each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadRunningAppCount();
        loadAppCenterCount();
        loadMemoryUsage();
    }

    public void toggleDrawer(View view) {
        if (drawerLayout.isDrawerOpen(view)) {
            drawerLayout.closeDrawer(view);
        } else {
            drawerLayout.openDrawer(view);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, here the UI
     * thread from initViews. The handler holds the activity only weakly and drops messages once
     * the activity is gone or finishing.
     */
    public static final class CountHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public CountHandler(MainActivity home) {
            activityRef = new WeakReference<>(home);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity home = activityRef.get();
            if (home != null && !home.isFinishing()) {
                // Message 1 carries the running-app count for saverCount and message 2 the
                // app-center count; other codes only reach the super call.
                if (msg.what == 1) {
                    int count = msg.arg1;
                    home.saverCount = count;
                    home.dispatchSaverCount(count);
                } else if (msg.what == 2) {
                    int count = msg.arg1;
                    home.appCenterCount = count;
                    home.dispatchAppCenterCount(count);
                }
                super.handleMessage(msg);
            }
        }
    }
}
