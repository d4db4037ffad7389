package com.flurry.android;

import android.app.Activity;

import com.flurry.android.analytics.sdk.CloseReason;
import com.flurry.sdk.ScreenType;

/**
 * Base of the module's full-screen screens. a is the screen's type, set by the subclass.
 */
public class b_2 extends Activity {

    protected ScreenType a;

    /** Closes the screen for the given reason. */
    public void a(Activity activity, CloseReason reason) {
        activity.finish();
    }
}
