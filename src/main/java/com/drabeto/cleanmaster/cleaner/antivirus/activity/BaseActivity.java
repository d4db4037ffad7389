package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's plain screens. Each subclass sets its own content view after super.onCreate.
 */
public class BaseActivity extends Activity {

    /**
     * Colours the status bar on API 21 and above.
     */
    protected void setStatusBarUpperAPI21(int color) {
        // setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The colour shows only when the status bar is not translucent and the window draws
            // the system bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
