package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

/**
 * A pass-through screen for the draw-over-apps permission. On first resume it opens the overlay
 * settings if the permission is missing; otherwise it returns to MissingPermissionActivity when
 * to_page asks for it. Then it finishes.
 */
public class DrawOverAllActivity extends BaseActivity {

    private String targetPage;

    /**
     * True from onCreate until the first onResume, so the check runs once for each instance.
     */
    private boolean pendingCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_over_all);
        ((TextView) findViewById(R.id.tv_guide)).setText(getString(R.string.draw_over_guide_tip, getString(R.string.app_name)));
        pendingCheck = true;
        this.targetPage = getIntent().getStringExtra("to_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the settings skips the check and finishes.
        if (pendingCheck) {
            pendingCheck = false;
            // Opens the settings and stays open; the resume after returning skips the check and
            // finishes.
            if (!SystemPermissionUtils.allowAlertWindowPermission(getApplicationContext())) {
                SystemPermissionUtils.openAppPremissionActivity(this);
                return;
            }
            if ("galaxy_missing_permission_activity".equals(targetPage)) {
                Intent intent = new Intent(this, MissingPermissionActivity.class);
                // CLEAR_TOP returns to an existing MissingPermissionActivity in the task and
                // closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Reached on every path except the one that opens the settings.
        finish();
    }
}
