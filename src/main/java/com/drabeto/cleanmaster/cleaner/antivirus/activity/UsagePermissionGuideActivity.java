package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.os.Bundle;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

/**
 * Tips shown over the usage-access settings list, telling the user to switch this app on. A tap
 * anywhere closes it.
 */
public class UsagePermissionGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_permission_guide);
        // Finishing uncovers the usage-access list beneath.
        findViewById(R.id.usage_guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
