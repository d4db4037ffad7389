// Stand-in for the "adpriority" server-config ad SDK's AdSdkInit: there is no config server, so init()
// keeps the application context (for RemoteConfigManager and UsageTracker) and reports once, on the
// main looper, that the server parameters (the settings shipped in assets) are ready.
package android.support.adpriority;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdSdkInit {
    static Context appContext;

    public static void init(Context context, ConfigListener listener) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> listener.onServerParamRequested(false));
    }

    public interface ConfigListener {
        void onChannelChanged();

        void onServerParamRequested(boolean isAllowLimitAd);
    }
}
