/*
 * Sends the user to grant usage access and lays a guide screen over the settings. onCreate arms
 * pendingCheck, and the first onResume clears it. On 5.0 and up without access, it opens usage
 * access settings and, 500 ms later, starts UsagePermissionGuideActivity through a PendingIntent.
 * It then returns, so this activity stays until it is resumed again and finishes.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

public class AppUsagePermissionActivity extends BaseActivity {

    private String targetPage;

    /**
     * Armed only in onCreate, so coming back from settings reaches the final finish() instead of
     * running the check again.
     */
    private boolean pendingCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage_permission);
        pendingCheck = true;
        this.targetPage = getIntent().getStringExtra("to_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingCheck) {
            pendingCheck = false;
            boolean isUsageOpen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SystemPermissionUtils.isAppUsageOpen(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isUsageOpen) {
                try {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    // A Handler created in onResume is bound to the main looper, so the delayed
                    // runnable runs on the main thread after settings has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 进入 tips 页面
                            try {
                                Intent intent = new Intent(AppUsagePermissionActivity.this, UsagePermissionGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 4 with FLAG_UPDATE_CURRENT reuses any matching
                                // PendingIntent and replaces its extras; NEW_TASK is set on the
                                // intent.
                                PendingIntent pendingIntent = PendingIntent.getActivity(AppUsagePermissionActivity.this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                    // Returning keeps the activity alive behind settings; if starting settings
                    // throws, the catch falls through to the final finish().
                    return;
                } catch (Exception e) {
                    // ignore...
                }
            } else {
                // If access is already granted on first resume, or the device is before 5.0, there
                // is nothing to open, so the screen finishes at once.
                finish();
                return;
            }
        }
        finish();
    }

}
