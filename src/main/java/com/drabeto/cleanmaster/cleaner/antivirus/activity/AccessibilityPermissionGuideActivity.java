package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

/**
 * Tip shown over the accessibility settings: which service to turn on. Any tap closes it and
 * leaves the settings screen beneath.
 */
public class AccessibilityPermissionGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_permission_guide);
        TextView tip = findViewById(R.id.tv_guide);
        // The tip names the service by the battery saver title.
        tip.setText(getString(R.string.accessibility_guide_tip, getString(R.string.battery_saver_title)));
        findViewById(R.id.tv_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Touches that no child view consumes land here and close the tip. Returning true consumes
     * them.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        finish();
        return true;
    }
}
