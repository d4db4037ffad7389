/*
 * Checks usage access once per launch and routes from there. onCreate arms pendingCheck and reads
 * the to_page extra, and the first onResume clears the flag. On 5.0 and up without access, it
 * opens usage access settings and stays open, so the next resume finishes it. With access, or
 * before 5.0, it opens MissingPermissionActivity with CLEAR_TOP when to_page asks for it, then
 * finishes.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

public class AppUsageDataActivity extends BaseActivity {

    private String targetPage;

    /**
     * Set only in onCreate, so only the first resume after creation runs the check; later resumes
     * just finish.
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
            if (!isUsageOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    return;
                } catch (Exception e) {
                    // ignore...
                }
            } else {
                if ("galaxy_missing_permission_activity".equals(targetPage)) {
                    Intent intent = new Intent(this, MissingPermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        finish();
    }
}
