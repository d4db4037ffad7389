// Stand-in for the "adpriority" SDK's RemoteConfigManager: the remote settings JSON is read from the
// file shipped in assets (remote_settings.json) instead of a config server; "" before AdSdkInit.init.
package android.support.adpriority;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public String getParamString() {
        if (AdSdkInit.appContext == null) {
            return "";
        }
        try (InputStream in = AdSdkInit.appContext.getAssets().open("remote_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
