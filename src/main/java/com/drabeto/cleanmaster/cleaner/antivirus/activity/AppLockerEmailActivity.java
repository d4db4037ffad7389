/*
 * Collects an email address twice for the app locker, checks it against a pattern and for
 * equality, and saves the confirmed value to shared preferences before closing. The two fields
 * check themselves when they lose focus, and the confirmation field also rechecks after every
 * edit. These checks return nothing; instead, each one writes one of two boolean flags. onClick
 * reads those flags after clearing focus, so the order is fixed: the listeners update the flags,
 * then the OK handler either saves and finishes or moves focus back to the first field that
 * failed.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

public class AppLockerEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailInput;//邮箱输入框
    private TextView emailWarning;//警告框

    private EditText confirmEmailInput;//确认邮箱输入框
    private TextView confirmWarning;//警告框

    private View okButton;

    /**
     * These flags are only updated on focus loss or on text change, not on every keystroke of the
     * first field. onClick clears focus first so the focused field's listener runs before the flags are read.
     */
    private boolean emailValid = false;
    private boolean confirmValid = false;

    /**
     * Paints the status bar with the screen's header colour through the base class helper;
     * setSystemUiVisibility replaces the decor view's flags, leaving only LAYOUT_STABLE set.
     */
    private void setupStatusBar() {
        setStatusBarUpperAPI21(Color.parseColor("#5D63CF"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Both the back arrow and OK send their clicks to onClick; both email fields use the
     * email-address input type, which selects a keyboard suited to addresses.
     */
    private void initViews() {
        findViewById(R.id.email_setting_title_back).setOnClickListener(this);

        emailInput = findViewById(R.id.edit_email);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailWarning = findViewById(R.id.edit_email_warning_content);

        confirmEmailInput = findViewById(R.id.ok_edit_email);
        confirmEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        confirmWarning = findViewById(R.id.ok_email_warning_content);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    // The confirmation was checked against the old text, so a changed pair is no longer valid.
                    if (!emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
                        confirmValid = false;
                    }
                    if (emailInput.getText().length() > 0) {
                        //输入不为空
                        if (emailInput.getText().toString().matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                            emailWarning.setVisibility(View.INVISIBLE);
                            emailValid = true;
                        } else {
                            emailWarning.setVisibility(View.VISIBLE);
                            emailValid = false;
                        }
                    } else {
                        // Empty input clears the flag but leaves the warning as it was, so a blank
                        // field fails on OK with no new message.
                        emailValid = false;
                    }
                }
            }
        });

        confirmEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    if (confirmEmailInput.getText().length() > 0) {
                        //输入不为空
                        if (emailInput.getText().toString()
                                .equals(confirmEmailInput.getText().toString())) {
                            // A matching pair hides the warning even when the text fails the
                            // pattern: with abc in both fields no warning shows, yet confirmValid
                            // stays false.
                            confirmWarning.setVisibility(View.INVISIBLE);
                            if (confirmEmailInput.getText().toString().matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                                confirmValid = true;
                            } else {
                                confirmValid = false;
                            }

                        } else {
                            confirmWarning.setVisibility(View.VISIBLE);
                            confirmValid = false;
                        }
                    } else {
                        confirmValid = false;
                    }
                }
            }
        });

        confirmEmailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only after edits of the confirmation field; it can hide the warning once
                // the pair matches but never shows it, so a mismatch is only flagged visibly when
                // the field loses focus.
                if (emailInput.getText().toString()
                        .equals(confirmEmailInput.getText().toString())) {
                    confirmWarning.setVisibility(View.INVISIBLE);
                    if (confirmEmailInput.getText().toString().matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                        confirmValid = true;
                    } else {
                        confirmValid = false;
                    }
                } else {
                    confirmValid = false;
                }
            }

        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow saves nothing: breaking out of the switch leads straight to finish().
            case R.id.email_setting_title_back:
                break;
            case R.id.btn_ok:
                // Clearing focus fires the focused field's listener; the other flag was set when its
                // field last lost focus or changed, so both follow the current text when tested.
                emailInput.clearFocus();
                confirmEmailInput.clearFocus();

                // Focus moves to the first field whose flag is false, and the email field takes
                // precedence over the confirmation.
                if (!emailValid) {
                    emailInput.requestFocus();
                } else if (!confirmValid) {
                    confirmEmailInput.requestFocus();
                }

                // The confirmation text is the one saved, because a true confirmValid means it
                // equalled the first field and matched the pattern at its last check.
                String value = confirmEmailInput.getText().toString();

                if (!emailValid || !confirmValid) {
                    return;
                }


                // commit() writes synchronously and its boolean result is not checked; the break
                // then leads to finish().
                PrefsProvider.getLocalStatShared(this).edit()
                        .putString("clean_locker_email", value).commit();

                break;
            // Any other view id returns without finishing the activity.
            default:
                return;
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
        // The status bar is styled before the layout is set, and initViews must follow
        // setContentView because it looks up views in that layout.
        setupStatusBar();
        setContentView(R.layout.activity_app_locker_email_setting);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
