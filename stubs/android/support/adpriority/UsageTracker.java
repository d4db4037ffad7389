// Stand-in for the "adpriority" SDK's UsageTracker: the channel name and a client id, kept in the app's
// prefs (the id is made once); empty before AdSdkInit.init.
package android.support.adpriority;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UsageTracker {
    private static SharedPreferences prefs() {
        return AdSdkInit.appContext.getSharedPreferences("usage_tracker", Context.MODE_PRIVATE);
    }

    public static String getCh() {
        if (AdSdkInit.appContext == null) {
            return "";
        }
        return prefs().getString("ch", "default");
    }

    public static String getClientID() {
        if (AdSdkInit.appContext == null) {
            return "";
        }
        String id = prefs().getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("client_id", id).apply();
        }
        return id;
    }
}
