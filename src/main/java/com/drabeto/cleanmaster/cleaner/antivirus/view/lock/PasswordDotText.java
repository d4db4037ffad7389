package com.drabeto.cleanmaster.cleaner.antivirus.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.util.lock.LockSettings;

/**
 * Shows the typed PIN masked: one dot per character of the text it is given.
 */
public class PasswordDotText extends TextView {
    private static final char DOT = '\u25CF';
    /**
     * When set, no dots show at all, whatever the PIN length.
     */
    private boolean hidden;

    public PasswordDotText(Context context) {
        super(context);
    }

    public PasswordDotText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the dots show at all follows the given lock preference set. */
    public void setPrefType(int prefType) {
        hidden = !new LockSettings(getContext(), prefType).visible;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        StringBuilder dots = new StringBuilder();
        // E.g. "1234" gives four dots; null text or a hidden set gives none.
        for (int i = 0; text != null && !hidden && i < text.length(); i++) {
            dots.append(DOT);
        }
        // Only the dots are stored, so getText never returns the typed PIN.
        super.setText(dots, type);
    }
}
