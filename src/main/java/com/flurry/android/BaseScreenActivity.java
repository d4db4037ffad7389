package com.flurry.android;

import android.app.Activity;

import com.flurry.android.analytics.sdk.CloseReason;
import com.flurry.sdk.ScreenType;

/**
 * Base of the module's full-screen screens. type is the screen's type, set by the subclass.
 */
public class BaseScreenActivity extends Activity {

    protected ScreenType type;

    /** Closes the screen for the given reason. */
    public void close(Activity activity, CloseReason reason) {
        activity.finish();
    }
}
