package com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.second;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.LockStyle;

/**
 * The overlay's style when the secret is a pattern: light dots and line on the dark cover, red dots
 * for a wrong pattern. Its pad parts are the guide's keys.
 */
public class SecondLockStyle implements LockStyle {
    @Override
    public int getPasswordTextColor(Context context) {
        return R.color.app_lock_text;
    }

    @Override
    public int getPasswordBgIcon(Context context) {
        return R.drawable.locker_number_background;
    }

    @Override
    public int getPasswordBackSpaceDrawable(Context context) {
        return R.drawable.lock_style_backspace;
    }

    @Override
    public int getNormalIcon(Context context) {
        return R.drawable.lock_style_dot_normal;
    }

    @Override
    public int getSelectIcon(Context context) {
        return R.drawable.lock_style_dot_select;
    }

    @Override
    public int getErrorIcon(Context context) {
        return R.drawable.lock_style_dot_error;
    }

    @Override
    public int getNormalLine(Context context) {
        return R.color.lock_style_line;
    }
}
