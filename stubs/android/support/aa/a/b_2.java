// Stand-in for the "adpriority" SDK's forced-update check: there is no update server, so it shows nothing.
package android.support.aa.a;

import android.app.Activity;

public class b_2 {
    public static void onMainActivity(Activity activity, int layoutId) {
    }
}
