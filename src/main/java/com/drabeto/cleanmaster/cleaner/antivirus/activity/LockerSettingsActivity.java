/*
 * Runs the app-lock settings screen: two mutually exclusive strategy rows store 0 or 1 under the
 * "clean_locker_setting_strategy" preference and post LockSettingsChanged, and two more rows open
 * the passcode and email screens. The check icons are redrawn from that preference on each
 * onResume and on each AppUnlocked event received while the activity is registered with EventBus,
 * between onResume and onPause. This lets the screen pick up a value changed elsewhere.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.event.LockSettingsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.event.AppUnlocked;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

public class LockerSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Check icons for strategy 0 and strategy 1; for those two values updateStrategyIcons leaves
     * exactly one of them checked.
     */
    private ImageView mMode1ImageView;
    private ImageView mMode2ImageView;
    private View mChangePasscodeLayout;
    private View mChangeEmailLayout;
    private View mStrategy_1;
    private View mStrategy_2;

    /**
     * Runs before setContentView in onCreate. It sets the status bar colour through
     * setStatusBarUpperAPI21 and keeps the layout stable as system bars show or hide.
     */
    private void setupStatusBar() {
        setStatusBarUpperAPI21(Color.parseColor("#5D63CF"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Maps a stored strategy to the two icons: 0 checks the first row and 1 the second. Any other
     * value leaves both icons as they were, so an unexpected preference value shows the previous
     * or layout-default state.
     */
    private void updateStrategyIcons(int strategy) {
        switch (strategy) {
            case 0:
                mMode1ImageView.setImageResource(R.drawable.ic_check);
                mMode2ImageView.setImageResource(R.drawable.ic_uncheck);
                break;
            case 1:
                mMode1ImageView.setImageResource(R.drawable.ic_uncheck);
                mMode2ImageView.setImageResource(R.drawable.ic_check);
                break;
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. It also makes
     * this activity the click listener of all five clickable views.
     */
    private void initViews() {
        findViewById(R.id.locker_setting_title_back).setOnClickListener(this);
        mMode1ImageView = findViewById(R.id.locker_mode_1);
        mMode2ImageView = findViewById(R.id.locker_mode_2);
        mStrategy_1 = findViewById(R.id.btn_screen_off);
        mStrategy_1.setOnClickListener(this);
        mStrategy_2 = findViewById(R.id.btn_screen_off_5min);
        mStrategy_2.setOnClickListener(this);
        mChangePasscodeLayout = findViewById(R.id.btn_change_passcode);
        mChangePasscodeLayout.setOnClickListener(this);
        mChangeEmailLayout = findViewById(R.id.btn_change_email);
        mChangeEmailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both strategy rows follow the same order: icons first, then the saved value, then the
        // event. The passcode and email rows only start their screens and leave the preference
        // untouched.
        switch (v.getId()) {
            case R.id.locker_setting_title_back:
                onBackPressed();
                break;
            case R.id.btn_screen_off:
                updateStrategyIcons(0);
                // The choice is saved before the LockSettingsChanged post, so subscribers that read the
                // preference on that event see the new value.
                PrefsProvider.getLocalStatShared(this).edit().putInt("clean_locker_setting_strategy", 0).apply();
                EventBus.getDefault().post(new LockSettingsChanged());
                break;
            case R.id.btn_screen_off_5min:
                updateStrategyIcons(1);
                PrefsProvider.getLocalStatShared(this).edit().putInt("clean_locker_setting_strategy", 1).apply();
                EventBus.getDefault().post(new LockSettingsChanged());
                break;
            case R.id.btn_change_passcode:
                startActivity(new Intent(this, LockModifyPasswordActivity.class));
                break;
            case R.id.btn_change_email:
                startActivity(new Intent(this, AppLockerEmailActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_app_locker_setting);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registers here and unregisters in onPause, so AppUnlocked events only reach this
        // screen while it is in the foreground.
        EventBus.getDefault().register(this);
        // Reading with default 0 means that with no saved value the first strategy shows as
        // checked.
        int strategy = PrefsProvider.getLocalStatShared(this).getInt("clean_locker_setting_strategy", 0);
        updateStrategyIcons(strategy);
    }

    /**
     * This is an EventBus main-thread callback found by its name, so renaming it stops AppUnlocked
     * events from reaching it.
     */
    public void onEventMainThread(AppUnlocked record) {
        int strategy = PrefsProvider.getLocalStatShared(this).getInt("clean_locker_setting_strategy", 0);
        updateStrategyIcons(strategy);
    }
}
