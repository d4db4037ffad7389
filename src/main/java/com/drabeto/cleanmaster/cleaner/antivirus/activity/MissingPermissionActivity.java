/*
 * Shows whether the draw-over-apps and usage-access permissions are granted and lets the user go
 * grant a missing one. Tapping a missing row starts a background polling thread and opens an
 * explanation screen; once the setting is granted, that thread opens a follow-up screen itself.
 * The two AtomicBoolean flags are shared between those threads and the lifecycle. onResume and
 * onDestroy set them to end polling, and onResume also redraws both status rows.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MissingPermissionActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Status labels and their rows; refreshPermissionStatus sets text, colour and clickability
     * together.
     */
    private TextView drawOverStatus;
    private TextView appUsageStatus;

    private LinearLayout drawOverLayout;
    private LinearLayout appUsageLayout;

    /**
     * Below Lollipop the usage-access row is hidden, and refreshPermissionStatus marks it missing
     * there.
     */
    private void initViews() {
        View backBtn = findViewById(R.id.iv_back_missing_permission);
        drawOverLayout = findViewById(R.id.ll_draw_over_lay);
        appUsageLayout = findViewById(R.id.ll_view_app_usage_data);
        drawOverStatus = findViewById(R.id.tv_draw_over_lay_status);
        appUsageStatus = findViewById(R.id.tv_view_app_usage_data_status);
        
        backBtn.setOnClickListener(this);
        drawOverLayout.setOnClickListener(this);
        appUsageLayout.setOnClickListener(this);
        
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            appUsageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Granted rows become unclickable, so no new polling starts for them; missing rows stay
     * clickable. The usage check is skipped below Lollipop, where the row is hidden.
     */
    private void refreshPermissionStatus() {

        final boolean overlay = SystemPermissionUtils.allowAlertWindowPermission(getApplicationContext());
        if (overlay) {
            drawOverStatus.setText(R.string.permission_granted);
            drawOverStatus.setTextColor( Color.parseColor("#5D63CF"));
            drawOverLayout.setClickable(false);
        } else {
            drawOverStatus.setText(R.string.permission_missing);
            drawOverStatus.setTextColor(Color.parseColor("#FF505A6A"));
            drawOverLayout.setClickable(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                SystemPermissionUtils.isAppUsageOpen(this)) {
            appUsageStatus.setText(R.string.permission_granted);
            appUsageStatus.setTextColor(Color.parseColor("#5D63CF"));
            appUsageLayout.setClickable(false);
        } else {
            appUsageStatus.setText(R.string.permission_missing);
            appUsageStatus.setTextColor(Color.parseColor("#FF505A6A"));
            appUsageLayout.setClickable(true);
        }
    }

    /**
     * These flags stop the polling threads. onResume and onDestroy set them; each flow clears its
     * own before it starts polling, and only the thread that sets it opens the return screen.
     */
    private final AtomicBoolean appUsageJumped = new AtomicBoolean(false);
    private final AtomicBoolean drawOverJumped = new AtomicBoolean(false);

    /**
     * This busy-waits on a background thread until usage access is granted, then opens
     * AppUsageDataActivity once. It keeps spinning until the grant, the next onResume or onDestroy.
     */
    public void checkAppUsagePermission() {
        appUsageJumped.set(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Two taps on the same row start two threads sharing this flag. Once either thread
                // flips it, the other thread's loop condition ends that thread as well.
                while (!appUsageJumped.get()) {
                    if (SystemPermissionUtils.isAppUsageOpen(getApplicationContext()) && appUsageJumped.compareAndSet(false, true)) {
                        Intent intent = new Intent(MissingPermissionActivity.this, AppUsageDataActivity.class);
                        // NO_HISTORY keeps the launched screen out of the back stack once the user
                        // leaves it. CLEAR_TOP closes the activities above an existing instance of
                        // the target in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        intent.putExtra("to_page", "galaxy_missing_permission_activity");
                        startActivity(intent);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * This works the same way as checkAppUsagePermission, but for the draw-over-apps permission and
     * DrawOverAllActivity.
     */
    public void checkDrawOverAllPermission() {
        drawOverJumped.set(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!drawOverJumped.get()) {
                    if (SystemPermissionUtils.allowAlertWindowPermission(getApplicationContext()) && drawOverJumped.compareAndSet(false, true)) {
                        Intent intent = new Intent(MissingPermissionActivity.this, DrawOverAllActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        intent.putExtra("to_page", "galaxy_missing_permission_activity");
                        startActivity(intent);
                        break;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back_missing_permission:
                onBackPressed();
                break;
            // The polling thread starts before the explanation screen opens. Leaving this activity
            // does not stop the thread; only the next onResume or onDestroy does.
            case R.id.ll_draw_over_lay:
                intent = new Intent(this, DrawOverAllActivity.class);
                intent.putExtra("from", "missing_permission");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                checkDrawOverAllPermission();
                startActivity(intent);
                break;
            case R.id.ll_view_app_usage_data:
                intent = new Intent(this, AppUsagePermissionActivity.class);
                intent.putExtra("from", "missing_permission");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                checkAppUsagePermission();
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_permission);
        initViews();
    }

    /**
     * Only a request with code 45313 whose first result is granted triggers a refresh. The length
     * check guards the empty result array that a cancelled request delivers.
     */
    @Override
     public void onRequestPermissionsResult(final int requestCode,
                                            final String permissions[],
                                            final int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 45313 && grantResults.length>0
                 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                refreshPermissionStatus();
        }
    }

    /**
     * Setting both flags here ends any polling left from a tap. A grant noticed after the user
     * comes back is then shown only by the status refresh and opens no follow-up screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appUsageJumped.set(true);
        drawOverJumped.set(true);
        refreshPermissionStatus();
    }

    /**
     * Ends both polling loops when the activity is destroyed, so a thread that has not yet seen a
     * grant launches no follow-up screen after this point.
     */
    @Override
    protected void onDestroy() {
        appUsageJumped.set(true);
        drawOverJumped.set(true);
        super.onDestroy();
    }
}
