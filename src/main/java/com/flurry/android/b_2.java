package com.flurry.android;

import android.app.Activity;

import com.flurry.android.analytics.sdk._Close;
import com.flurry.sdk._Type;

/**
 * Base of the module's full-screen screens. a is the screen's type, set by the subclass.
 */
public class b_2 extends Activity {

    protected _Type a;

    /** Closes the screen for the given reason. */
    public void a(Activity activity, _Close reason) {
        activity.finish();
    }
}
