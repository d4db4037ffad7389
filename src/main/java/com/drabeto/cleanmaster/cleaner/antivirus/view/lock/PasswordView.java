package com.drabeto.cleanmaster.cleaner.antivirus.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

/**
 * A number pad: keys 1-9, then back, 0 and OK on the last row (OK, 0, back once the buttons are
 * switched). Each key is a Button tagged with its digit, or "back" / "ok". The typed digits are
 * kept here and handed whole to the listener after every digit.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface PasswordListener {
        void onStart();

        void onNumberButton(String password);

        void onBackButton();

        void onBackButtonLong();

        void onOkButton();

        void onOkButtonLong();
    }

    /**
     * Order: 0 to 8 are keys 1 to 9, 9 is key 0, 10 is back and 11 is OK. setSwitchButtons reads
     * the layout of keys[9].
     */
    private final Button[] keys = new Button[12];
    private final Button backButton;
    private final Button okButton;
    private final LinearLayout lastRow;
    private PasswordListener listener;
    private String password = "";
    private boolean tactileFeedback;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int n = 0;
        LinearLayout row = null;
        for (int i = 1; i <= 9; i++) {
            // Starts a new row at 1, 4 and 7, three keys per row.
            if ((i - 1) % 3 == 0) {
                row = addRow();
            }
            keys[n++] = addKey(row, String.valueOf(i), String.valueOf(i));
        }
        lastRow = addRow();
        backButton = addKey(lastRow, context.getString(R.string.lock_key_back), "back");
        keys[n++] = addKey(lastRow, "0", "0");
        okButton = addKey(lastRow, context.getString(R.string.lock_key_ok), "ok");
        // Back and OK are in keys too, so the colour and background setters reach them.
        keys[n++] = backButton;
        keys[n] = okButton;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private Button addKey(LinearLayout row, String text, String tag) {
        Button key = new Button(getContext());
        key.setText(text);
        key.setTag(tag);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(24);
        key.setOnClickListener(this);
        key.setOnLongClickListener(this);
        // 6 dp on each side, converted with the screen density.
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        // Width 0 with weight 1: the keys in a row share its width equally.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(margin, margin, margin, margin);
        row.addView(key, lp);
        return key;
    }

    public void setButtonTextColors(int colorRes) {
        for (Button key : keys) {
            key.setTextColor(getResources().getColorStateList(colorRes));
        }
    }

    public void setButtonBackgrounds(int drawableRes) {
        for (Button key : keys) {
            key.setBackgroundResource(drawableRes);
        }
    }

    /**
     * Call after setButtonBackgrounds, which would overwrite it.
     */
    public void setBackSpaceButtonBackground(int drawableRes) {
        backButton.setBackgroundResource(drawableRes);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Switched: OK on the left of 0 and back on its right; otherwise the other way round. */
    public void setSwitchButtons(boolean switched) {
        lastRow.removeView(backButton);
        lastRow.removeView(okButton);
        // The 0 key's params are copied, so the moved keys keep the same weight and margins
        // without sharing one object.
        LayoutParams lp = (LayoutParams) keys[9].getLayoutParams();
        // The first one goes left of 0; the second is appended to its right.
        lastRow.addView(switched ? okButton : backButton, 0, new LayoutParams(lp));
        lastRow.addView(switched ? backButton : okButton, new LayoutParams(lp));
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        // Null is stored as "", so length checks and appending never see null.
        this.password = password == null ? "" : password;
    }

    public String getPassword() {
        return password;
    }

    public void clearPassword() {
        password = "";
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tactileFeedback) {
            // The flags make it vibrate even when the view or the system has haptics turned off.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if ("back".equals(tag)) {
            // On an empty PIN back still notifies the listener and leaves the PIN empty.
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
            if (listener != null) {
                listener.onBackButton();
            }
        } else if ("ok".equals(tag)) {
            if (listener != null) {
                listener.onOkButton();
            }
        } else {
            // The first digit, also the first after a clear, calls onStart before onNumberButton.
            boolean first = password.isEmpty();
            // No length limit here; the tag is the digit itself.
            password = password + tag;
            if (listener != null) {
                if (first) {
                    listener.onStart();
                }
                listener.onNumberButton(password);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String tag = (String) v.getTag();
        if ("back".equals(tag)) {
            password = "";
            if (listener != null) {
                listener.onBackButtonLong();
            }
            return true;
        } else if ("ok".equals(tag)) {
            if (listener != null) {
                listener.onOkButtonLong();
            }
            return true;
        }
        // Digit keys return false, so letting go after a long press still enters the digit.
        return false;
    }
}
