package com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.alternate;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.LockStyle;

/**
 * The overlay's style when the secret is a PIN: light keys on the dark cover. Its pattern parts are
 * the guide's dots.
 */
public class AlternateLockStyle implements LockStyle {
    @Override
    public int getPasswordTextColor(Context context) {
        return R.color.lock_style_key_text;
    }

    @Override
    public int getPasswordBgIcon(Context context) {
        return R.drawable.lock_style_key_background;
    }

    @Override
    public int getPasswordBackSpaceDrawable(Context context) {
        return R.drawable.lock_style_backspace;
    }

    @Override
    public int getNormalIcon(Context context) {
        return R.drawable.ic_dot_gery;
    }

    @Override
    public int getSelectIcon(Context context) {
        return R.drawable.ic_dot_green;
    }

    @Override
    public int getErrorIcon(Context context) {
        return R.drawable.lock_style_dot_error;
    }

    @Override
    public int getNormalLine(Context context) {
        return R.color.app_lock_line;
    }
}
