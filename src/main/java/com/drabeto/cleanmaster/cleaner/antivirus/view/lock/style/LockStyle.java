package com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style;

import android.content.Context;

/**
 * Look of the lock overlay's pad and pattern. Every method returns a resource id: colours for the
 * text and the line, drawables for the keys and the pattern dots.
 */
public interface LockStyle {
    int getPasswordTextColor(Context context);

    int getPasswordBgIcon(Context context);

    int getPasswordBackSpaceDrawable(Context context);

    int getNormalIcon(Context context);

    int getSelectIcon(Context context);

    int getErrorIcon(Context context);

    int getNormalLine(Context context);
}
