/*
 * Lets the user replace the lock secret with either a pattern or a four-digit PIN. The secret must
 * be entered twice, and it is saved to shared preferences only when both entries match. Both input
 * views are inflated once at startup, and switchToPattern and switchToPin change which one is
 * visible and set lockMode (0 for pattern, 1 for PIN). Input callbacks lead into onPinEntered or
 * onPatternDrawn. These keep the first entry in firstPassword or firstPattern, compare the second
 * entry with it, and then either save through saveLockSetting or ask the user again.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PasswordDotText;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PasswordView;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PatternView;

public class LockModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView nextButton;
    private TextView resetButton;

    private LinearLayout inputPwdLayout;
    private LinearLayout inputPatternLayout;
    // 番号模式のUIエリア
    private PasswordView passwordView;

    private LinearLayout introduceLayout;
    private TextView introduceText;

    // パターンモードのUIエリア
    private PatternView patternView;

    private View resultView; //设置成功的View
    private View resultButton;   //OK

    private TextView changeToPatternButton;

    private PasswordDotText passwordDotText;
    private TextView changeToPinButton;
    /**
     * An empty string means no first entry yet; once it holds a value, the next complete entry is
     * treated as the confirmation.
     */
    private String firstPassword = "";

    private String firstPattern = "";
    /**
     * Tracks the visible input mode: 0 for pattern, 1 for PIN. It is stored as
     * locker_setting_locker_mode and tells the reset button which first entry to discard.
     */
    private int lockMode = 0;

    /**
     * Stays null until onCreate, so saveLockSetting works only after onCreate has run.
     */
    private SharedPreferences prefs = null;

    private void applyStatusBarStyle(){
        setStatusBarUpperAPI21(Color.parseColor("#5D63CF"));
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    private class ModifyPasswordCallback implements PasswordView.PasswordListener {

        @Override
        public void onStart() {

        }

        //数字ボタン1～0
        @Override
        public void onNumberButton(String numbers) {
            // Any non-empty input refreshes the dots and changes their colour from the dim colour
            // set in initNumberView to the first-level text colour.
            if (numbers.length() > 0) {
                updatePinDots();
                passwordDotText.setTextColor(getResources().getColor(R.color.text_first_level_color));
            }
            // Exactly four characters completes an entry. The OK callbacks below do nothing, so
            // reaching four characters is the only way a PIN gets submitted.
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

    private class ModifyPatternCallback implements PatternView.PatternListener {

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
     * Mirrors at most the first four typed characters into the dot display; for example, "12345"
     * shows as "1234".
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
     * commit() writes synchronously, so mode and secret are stored together before the result view
     * appears.
     */
    private void saveLockSetting(String password) {
        prefs.edit().putInt("locker_setting_locker_mode", lockMode).putString("locker_password", password).commit();
        showResult();
    }


    /**
     * The number view must be inflated before switchToPattern runs, because switchToPattern hides
     * passwordDotText and passwordView. switchToPattern also uses patternView without a null
     * check, so initPatternView must run first too. The screen starts in pattern mode.
     */
    private void initViews() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextButton = findViewById(R.id.next_button);
        resetButton = findViewById(R.id.reset_button);
        changeToPatternButton = findViewById(R.id.change_to_pattern_button);
        changeToPinButton = findViewById(R.id.change_to_pin_button);
        inputPwdLayout = findViewById(R.id.input_pwd_layout);
        inputPatternLayout = findViewById(R.id.input_pattern_layout);
        introduceLayout = findViewById(R.id.introduce_layout);
        introduceText = findViewById(R.id.introduce_text);
        resultView = findViewById(R.id.locker_result_view);
        resultView.setVisibility(View.GONE);
        resultButton = findViewById(R.id.btn_result);

        nextButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        changeToPinButton.setOnClickListener(this);
        changeToPatternButton.setOnClickListener(this);

        initNumberView();
        initPatternView();
        switchToPattern();
    }

    /**
     * Inflates the pattern layout straight into its container and routes detected patterns to
     * onPatternDrawn through ModifyPatternCallback.
     */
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
        patternView.setOnPatternListener(new ModifyPatternCallback());
    }

    private void initNumberView() {
        LayoutInflater.from(this).inflate(R.layout.view_lock_number, inputPwdLayout, true);
        passwordView = inputPwdLayout.findViewById(R.id.passwordView);
        passwordView.setButtonTextColors(R.color.app_lock_text);
        passwordView.setButtonBackgrounds(R.drawable.locker_number_background);

        passwordDotText = inputPwdLayout.findViewById(R.id.tv_password);
        passwordDotText.setPrefType(1);
        passwordDotText.setTextColor(getResources().getColor(com.drabeto.cleanmaster.cleaner.antivirus.R.color.text_level20));
        passwordView.setTactileFeedbackEnabled(true);
        passwordView.setSwitchButtons(true);
        passwordView.setVisibility(View.VISIBLE);
        passwordView.setListener(new ModifyPasswordCallback());
        passwordView.setPassword("");
        // 表示されるパスワード
        passwordDotText.setText("");

    }

    /**
     * Clears any partial PIN but leaves firstPassword untouched. The reset handler clears
     * firstPassword before calling this method when a full restart is wanted.
     */
    private void switchToPin() {

        if (patternView != null) {
            patternView.setVisibility(View.GONE);
        }
        passwordDotText.setVisibility(View.VISIBLE);
        passwordView.setVisibility(View.VISIBLE);
        passwordView.clearPassword();
        introduceText.setText(R.string.lock_set_unlock_pin);
        showPinModeButtons();
        lockMode = 1;
    }

    /**
     * Overlays the success view, which starts out GONE, and makes its button close the activity.
     */
    private void showResult() {
        resultView.setVisibility(View.VISIBLE);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The null checks cover the two PIN views, but patternView is dereferenced directly, so it
     * must already be initialised.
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
        showPatternModeButtons();
        lockMode = 0;
    }

    private void clearPinInput() {
        passwordView.clearPassword();
        passwordDotText.setText("");
    }

    /**
     * Worked example: the first "1234" is stored and the input is cleared. A second "1234" saves
     * it. A second "1243" clears the input and shows a mismatch, while firstPassword stays "1234"
     * for the next try.
     */
    private void onPinEntered() {
        String password = passwordView.getPassword();
        if (TextUtils.isEmpty(firstPassword)) {
            firstPassword = password;
            clearPinInput();
            showConfirmButtons();
            introduceText.setText(R.string.lock_password_confirm);
        } else if (firstPassword.equals(password)) {
            saveLockSetting(password);
        } else {
            clearPinInput();
            introduceText.setText(R.string.lock_pin_not_match);
        }
    }

    /**
     * The minimum-length rule applies only to the first drawing. For example, a pattern string of
     * length 3 is rejected, and after 1000 ms the prompt is restored and the grid is cleared, with
     * firstPattern still empty. The confirmation drawing is only compared for equality.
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
                        clearPattern();
                    }
                }, 1000);
                return;
            }
            firstPattern = pattern;
            clearPattern();
            showConfirmButtons();
            introduceText.setText(R.string.lock_pattern_confirm);
        } else if (firstPattern.equals(pattern)) {
            saveLockSetting(pattern);
        } else {
            clearPattern();
            introduceText.setText(R.string.lock_pattern_not_match);
        }
    }

    private void clearPattern() {
        patternView.clearPattern();
    }


    /**
     * Only the reset button stays visible, so the mode cannot change between the first entry and
     * its confirmation.
     */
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
        // Reset uses lockMode to decide which first entry to drop. It then re-enters the same
        // mode, which clears the input and brings back that mode's switch button.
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
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_applock_modify_password);
        // Must be assigned before any input can reach saveLockSetting.
        prefs = PrefsProvider.getLocalStatShared(this);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
