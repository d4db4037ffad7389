/*
 * Shows a dialog where the user enters an email address twice, and saves it once both entries pass
 * the checks. Each field's focus listener checks it when focus leaves it: the first against an
 * address pattern, the second for equality with the first plus the same pattern. A text watcher on
 * the second field also re-checks it on each change. The two results are kept in shared flags that
 * onClick reads. Only the OK button saves, dismisses and notifies the callback, while the close
 * button just dismisses.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

public class EmailBindDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView emailWarning;
    private EditText confirmEmailInput;
    private TextView confirmWarning;
    private View okButton;
    private EditText emailInput;
    /**
     * Set only by the first field's focus listener: true once non-empty text matched the address
     * pattern, false when it is empty or fails.
     */
    private boolean emailValid = false;
    /**
     * Set by the second field's listeners, and also cleared by the first field's focus listener
     * when the two texts stop matching.
     */
    private boolean confirmValid = false;
    private OkCallback callback;
    private View closeButton;
    private boolean lockEnabled = false;


    /**
     * The callback runs only after a successful save; the style resource sets the dialog's look.
     */
    public EmailBindDialog(Context context, OkCallback callback, boolean lockEnabled) {
        super(context, R.style.EMailDialog);
        this.context = context;
        this.callback = callback;
        this.lockEnabled = lockEnabled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btn_ok) {
            // Clearing focus fires the focused field's listener below; the other flag was set when
            // its field last lost focus or changed, so both reflect the current text here.
            emailInput.clearFocus();
            confirmEmailInput.clearFocus();
            // When a check fails, focus goes to the first field if it is invalid, else to the
            // second; nothing is saved and the dialog stays open.
            if (!emailValid) {
                emailInput.requestFocus();
            } else if (!confirmValid) {
                confirmEmailInput.requestFocus();
            }
            if (emailValid && confirmValid) {
                // The confirm field's text is saved, which equals the first field's text because
                // confirmValid requires equality. The save comes before dismiss and the callback,
                // so the callback can read the stored address.
                PrefsProvider.getLocalStatShared(context).edit().putString("clean_locker_email", confirmEmailInput.getText().toString()).apply();
                dismiss();
                callback.ok();
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_email_prompt);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        emailInput = findViewById(R.id.dialog_edit_email);
        // The email variation asks the keyboard for an address layout; it does not validate
        // anything.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailWarning = findViewById(R.id.dialog_edit_email_warning_content);
        confirmEmailInput = findViewById(R.id.dialog_ok_edit_email);
        confirmEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        confirmWarning = findViewById(R.id.dialog_ok_email_warning_content);

        // Under a right-to-left layout both fields are forced to lay out their text right-to-left
        // as well.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            emailInput.setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmEmailInput.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        this.okButton = findViewById(R.id.dialog_btn_ok);
        this.okButton.setOnClickListener(this);
        this.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The confirmation was checked against the old text, so a changed pair is no longer valid.
                    if (!emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
                        confirmValid = false;
                    }
                    // An empty field only clears the flag and leaves the warning as it was, so
                    // leaving a blank field shows no warning.
                    if (emailInput.getText().length() > 0) {
                        if (emailInput.getText().toString().matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                            emailWarning.setVisibility(View.INVISIBLE);
                            emailValid = true;
                        } else {
                            emailWarning.setVisibility(View.VISIBLE);
                            emailValid = false;
                        }
                        return;
                    }
                    emailValid = false;
                }
            }
        });
        this.confirmEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (confirmEmailInput.getText().length() > 0) {
                        // A mismatch shows the warning. A match hides it even if the pattern then
                        // fails, so an invalid but identical pair fails silently.
                        if (emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
                            confirmWarning.setVisibility(View.INVISIBLE);
                            if (confirmEmailInput.getText().toString().matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                                confirmValid = true;
                                return;
                            }
                            confirmValid = false;
                            return;
                        }
                        confirmWarning.setVisibility(View.VISIBLE);
                        confirmValid = false;
                        return;
                    }
                    confirmValid = false;
                }
            }
        });
        // Re-checks the pair on every edit, so typing a matching address makes confirmValid true
        // without leaving the field. It can hide the mismatch warning but never shows it.
        this.confirmEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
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

    public interface OkCallback {
        void ok();
    }
}
