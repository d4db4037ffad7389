/*
 * Asks whether a newly installed app should be locked, taking its package name from the
 * "new_package_name" extra and finishing at once when that is null or empty. The dialog shows the
 * app's label. Declining finishes immediately; accepting adds the package to the locked-app list
 * if it is absent, posts LockSettingsChanged, shows a toast and finishes one second later.
 * onDestroy dismisses a dialog that is still showing.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.event.LockSettingsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ToastUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.dialog.LockAppDialog;

import java.util.ArrayList;

/**
 * 新安装应用提醒页
 */

public class NewInstallAppRemindActivity extends BaseActivity {

    /**
     * Created lazily with the label from the first showLockDialog call and reused after that.
     */
    private LockAppDialog lockDialog;


    /**
     * The listener is set on every call, so its callbacks use this call's package name. The
     * isShowing check keeps a second call from showing the dialog twice.
     */
    private void showLockDialog(final String packageName) {
        final String appName = getAppLabel(packageName);
        if (lockDialog == null) {
            lockDialog = new LockAppDialog(this, appName);
        }
        lockDialog.setOnButtonListener(new LockAppDialog.ButtonListener() {
            @Override
            public void onNegative() {
                finish();
            }

            @Override
            public void onPositive() {
                ArrayList<String> applockList = MiscUtils.getLockedApp(NewInstallAppRemindActivity.this);
                // The check avoids saving a duplicate entry and avoids posting LockSettingsChanged when
                // the app was already locked; the success toast shows either way.
                if (!applockList.contains(packageName)) {
                    applockList.add(packageName);
                    MiscUtils.saveLockedApp(NewInstallAppRemindActivity.this, applockList);
                    EventBus.getDefault().post(new LockSettingsChanged());
                }
                ToastUtils.makeLongToast(NewInstallAppRemindActivity.this, getString(R.string.app_lock_success_tip, appName));
                // Handler() binds to the main looper here, so finish runs on the UI thread 1000 ms
                // after the toast is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
        if (!lockDialog.isShowing()) {
            lockDialog.show();
        }
    }


    /**
     * GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data. If the
     * package still cannot be found, the new_install_app_dialog_head string is returned as the
     * label.
     */
    private String getAppLabel(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.new_install_app_dialog_head);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_app_installed);

        String packageName = getIntent().getStringExtra("new_package_name");
        if (!TextUtils.isEmpty(packageName)) {
            showLockDialog(packageName);
        } else {
            finish();
        }
    }

    /**
     * Dismisses the dialog before super.onDestroy, so its window is not leaked by the finishing
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        super.onDestroy();
    }
}
