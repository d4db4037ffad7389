/*
 * Second step of the first-run lock setup. The user picks a pattern or a four-digit PIN, enters it
 * twice, and once both entries match, the mode, the secret and a skip-guide flag are saved and
 * LockMainActivity opens. switchToPattern and switchToPin change the visible input and set
 * lockMode. Input callbacks lead into onPinEntered or onPatternDrawn, which hold the first entry
 * in firstPattern or firstPassword. A receiver for ACTION_USER_PRESENT is registered in onCreate
 * and removed in onDestroy. Usage-access state is read into usageOpen on every resume.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PasswordDotText;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PasswordView;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PatternView;

public class LockerGuideStep2Activity extends BaseActivity implements View.OnClickListener {
    private TextView nextButton;
    private TextView resetButton;
    private LinearLayout inputPwdLayout;
    private LinearLayout inputPatternLayout;
    private LinearLayout introduceLayout;
    // 番号模式のUIエリア
    private PasswordView passwordView;
    // パターンモードのUIエリア
    private PatternView patternView;

    private TextView changeToPatternButton;

    private PasswordDotText passwordDotText;
    private TextView changeToPinButton;
    /**
     * An empty string means no first PIN yet; a non-empty value makes the next four-character
     * entry the confirmation.
     */
    private String firstPassword = "";
    private String firstPattern = "";
    //使用状態の許可
    private boolean usageOpen = false;
    /**
     * 0 means pattern and 1 means PIN. The value is written as locker_setting_locker_mode and
     * chooses which first entry the reset button discards.
     */
    private int lockMode = 0;

    /**
     * Set to true by the receiver; the shown code never sets it back to false.
     */
    private boolean userPresent = false;

    private SharedPreferences prefs = null;
    private TextView introduceText;
    private View patternIntroLayout;
    /**
     * Checks the action again even though the filter registers only ACTION_USER_PRESENT.
     */
    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                userPresent = true;
            }
        }
    };


    private class GuidePasswordCallback implements PasswordView.PasswordListener {

        @Override
        public void onStart() {

        }

        //数字ボタン1～0
        @Override
        public void onNumberButton(String numbers) {
            // Non-empty input refreshes the dots and switches them from the dim initial colour to
            // the first-level text colour.
            if (numbers.length() > 0) {
                updatePinDots();
                passwordDotText.setTextColor(getResources().getColor(R.color.text_first_level_color));
            }
            // Four characters submit the PIN automatically, because the OK callbacks below are
            // empty.
            if (numbers.length() == 4) {
                onPinEntered();
            }
        }

        //キャンセルボタン＜
        @Override
        public void onBackButton() {
            updatePinDots();
        }

        //クリアボタンを長押。
        @Override
        public void onBackButtonLong() {
            updatePinDots();
        }

        //OKボタン
        @Override
        public void onOkButton() {
        }

        @Override
        public void onOkButtonLong() {
        }

    }

    private class GuidePatternCallback implements PatternView.PatternListener {

        @Override
        public void onPatternDetected() {
            onPatternDrawn();
        }

        @Override
        public void onPatternStart() {
            introduceText.setText(R.string.lock_release_when_done);
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded() {
        }
    }

    /**
     * Shows at most the first four characters; for example, "98765" is shown as "9876".
     */
    private void updatePinDots() {
        String password = passwordView.getPassword();
        String value;
        if (password.length() > 4) {
            value = password.substring(0, 4);
        } else {
            value = password;
        }
        passwordDotText.setText(value);
    }

    /**
     * apply() writes asynchronously in the background. The skip-guide flag is stored with the mode
     * and secret, and LockMainActivity is opened with the galaxy_lock_guide extra set to true
     * before this step finishes.
     */
    private void saveLockAndFinish(String password) {
        prefs.edit().putInt("locker_setting_locker_mode", lockMode).putBoolean("stat_lock_skip_guide", true).putString("locker_password", password).apply();
        Intent i = new Intent(this, LockMainActivity.class);
        i.putExtra("galaxy_lock_guide", true);
        startActivity(i);
        finish();
    }

    /**
     * initNumberView and initPatternView must run before switchToPattern, which uses patternView
     * without a null check. The screen starts in pattern mode.
     */
    private void initViews() {

        nextButton = findViewById(R.id.next_button);
        resetButton = findViewById(R.id.reset_button);
        changeToPatternButton = findViewById(R.id.change_to_pattern_button);
        changeToPinButton = findViewById(R.id.change_to_pin_button);
        inputPwdLayout = findViewById(R.id.input_pwd_layout);
        inputPatternLayout = findViewById(R.id.input_pattern_layout);
        introduceLayout = findViewById(R.id.introduce_layout);
        patternIntroLayout = findViewById(R.id.pattern_introduce_animation_layout);
        introduceText = findViewById(R.id.introduce_text);

        nextButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        changeToPinButton.setOnClickListener(this);
        changeToPatternButton.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        initNumberView();
        initPatternView();
        switchToPattern();
    }

    private void initPatternView() {
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern_applock, inputPatternLayout, true);
        patternView = inputPatternLayout.findViewById(R.id.passwordPatternView);
        patternView.setPrefType(1);
        patternView.setTactileFeedbackEnabled(true);
        patternView.setLineColorRes(R.color.app_lock_line);
        patternView.setUntouchedIconRes(R.drawable.ic_dot_gery);
        patternView.setTouchedIconRes(R.drawable.ic_dot_green);
        patternView.setSize(3);
        patternView.setVisibility(View.VISIBLE);
        patternView.setOnPatternListener(new GuidePatternCallback());
    }

    private void initNumberView() {
        LayoutInflater.from(this).inflate(R.layout.view_lock_number, inputPwdLayout, true);
        passwordView = inputPwdLayout.findViewById(R.id.passwordView);
        passwordView.setButtonTextColors(R.color.app_lock_text);
        passwordView.setButtonBackgrounds(R.drawable.locker_number_background);

        passwordDotText = inputPwdLayout.findViewById(R.id.tv_password);
        passwordDotText.setPrefType(1);
        passwordDotText.setTextColor(getResources().getColor(R.color.text_level20));
        passwordView.setTactileFeedbackEnabled(true);
        passwordView.setSwitchButtons(true);
        passwordView.setVisibility(View.VISIBLE);
        passwordView.setListener(new GuidePasswordCallback());
        passwordView.setPassword("");
        // 表示されるパスワード
        passwordDotText.setText("");
    }

    /**
     * Also hides the pattern intro animation, which only makes sense in pattern mode.
     * firstPassword is left untouched here and is cleared by the reset path instead.
     */
    private void switchToPin() {

        if (patternView != null) {
            patternView.setVisibility(View.GONE);
        }
        passwordDotText.setVisibility(View.VISIBLE);
        passwordView.setVisibility(View.VISIBLE);
        passwordView.clearPassword();
        introduceText.setText(R.string.lock_set_unlock_pin);
        patternIntroLayout.setVisibility(View.GONE);

        showPinModeButtons();
        lockMode = 1;
    }

    /**
     * Clears the PIN display, hides the PIN views, and shows the pattern grid with its intro
     * animation.
     */
    private void switchToPattern() {
        if (passwordDotText != null) {
            passwordDotText.setText("");
            passwordDotText.clearAnimation();
            passwordDotText.setVisibility(View.GONE);
        }
        if (passwordView != null) {
            passwordView.setVisibility(View.GONE);
        }
        patternView.setVisibility(View.VISIBLE);
        patternView.clearPattern();
        introduceText.setText(R.string.lock_set_unlock_pattern);
        patternIntroLayout.setVisibility(View.VISIBLE);
        // Pattern mode offers only the switch-to-PIN button.
        showPatternModeButtons();
        lockMode = 0;
    }

    private void clearPinInput() {
        passwordView.clearPassword();
        passwordDotText.setText("");
    }

    /**
     * Worked example: the first "0000" is stored and the input is cleared. A matching "0000" saves
     * and finishes. A different entry clears the input and shows a mismatch, while keeping "0000"
     * as the value to match.
     */
    private void onPinEntered() {
        String password = passwordView.getPassword();
        if (TextUtils.isEmpty(firstPassword)) {
            firstPassword = password;
            clearPinInput();
            // showConfirmButtons shows only reset, the confirm-stage set for either mode, so the
            // mode cannot change between the two entries.
            showConfirmButtons();
            introduceText.setText(R.string.lock_password_confirm);
        } else if (firstPassword.equals(password)) {
            saveLockAndFinish(password);
        } else {
            clearPinInput();
            introduceText.setText(R.string.lock_pin_not_match);
        }
    }

    /**
     * Only the first drawing is checked for length: a pattern string shorter than four characters
     * gets a hint. After 1000 ms the prompt returns, and firstPattern stays empty, so the next
     * drawing counts as a first entry again.
     */
    private void onPatternDrawn() {
        String pattern = patternView.getPatternString();
        if (TextUtils.isEmpty(firstPattern)) {
            if (pattern.length() < 4) {
                introduceText.setText(R.string.lock_connect_4dots);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        introduceText.setText(R.string.lock_set_unlock_pattern);
                    }
                }, 1000);
                return;
            }
            firstPattern = pattern;
            clearPattern();
            showConfirmButtons();
            introduceText.setText(R.string.lock_pattern_confirm);
        } else if (firstPattern.equals(pattern)) {
            saveLockAndFinish(pattern);
        } else {
            // On a mismatch the first pattern is kept, so the user only has to redraw the
            // confirmation.
            patternView.clearPattern();
            introduceText.setText(R.string.lock_pattern_not_match);
        }
    }

    private void clearPattern() {

        patternView.clearPattern();

    }


    private void showConfirmButtons() {
        resetButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        changeToPatternButton.setVisibility(View.GONE);
        changeToPinButton.setVisibility(View.GONE);
    }

    private void showPatternModeButtons() {
        resetButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        changeToPatternButton.setVisibility(View.GONE);
        changeToPinButton.setVisibility(View.VISIBLE);
    }

    private void showPinModeButtons() {
        resetButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        changeToPatternButton.setVisibility(View.VISIBLE);
        changeToPinButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Reset uses lockMode to pick which stored first entry to drop, then re-enters the same
        // mode to clear the input and restore that mode's buttons.
        switch (v.getId()) {
            case R.id.change_to_pin_button:
                switchToPin();
                break;
            case R.id.change_to_pattern_button:
                switchToPattern();
                break;
            case R.id.reset_button:
                if (lockMode == 0) {
                    firstPattern = "";
                    clearPattern();
                    switchToPattern();
                } else if (lockMode == 1) {
                    firstPassword = "";
                    clearPinInput();
                    switchToPin();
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
        setContentView(R.layout.activity_lock_step2);
        initViews();
        // Assigned after initViews, but before any user input can reach saveLockAndFinish.
        prefs = PrefsProvider.getLocalStatShared(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered with the highest possible priority so this receiver comes first for the
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(userPresentReceiver, filter);
        // Records the time of entry in milliseconds.
        PrefsProvider.getLocalStatShared(this).edit().putLong("stat_enter_applock_time", System.currentTimeMillis()).apply();
    }


    @Override
    protected void onDestroy() {
        // Any exception from unregisterReceiver, for example when the receiver is not registered,
        // is ignored so that super.onDestroy still runs.
        try {
            unregisterReceiver(userPresentReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so returning from the system settings picks up a newly
        // granted usage-access permission.
        usageOpen = SystemPermissionUtils.isAppUsageOpen(this);

    }

}
