/*
 * Shows a full-screen two-page pager, ProtectFragment on page 0 and MonitorFragment on page 1,
 * opened on page 1. The back key is ignored; selecting page 0 posts MonitorDismissed on EventBus
 * and finishes the activity.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.MonitorFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.ProtectFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.FragmentPagerListAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.event.MonitorDismissed;

import java.util.ArrayList;
import java.util.List;

public class MonitorActivity extends BaseFragmentActivity {

    /**
     * Overrides the default, so the back key neither finishes the activity nor navigates back;
     * swiping to page 0 is how this screen closes itself.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);

        // From Lollipop on, content is laid out under transparent status and navigation bars with
        // the status bar hidden. On KitKat the translucent bar flags are used instead, and older
        // versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The adapter gets the fragments in this list order, so index 0 is the protect page and
        // index 1 the monitor page.
        ViewPager viewPager = findViewById(R.id.vp);
        List<Fragment> fList = new ArrayList<>();
        fList.add(new ProtectFragment());
        fList.add(new MonitorFragment());
        viewPager.setAdapter(new FragmentPagerListAdapter(getSupportFragmentManager(), fList, this));
        // The pager starts on page 1, so swiping back to page 0 posts MonitorDismissed and closes the
        // activity.
        viewPager.setCurrentItem(1);
        // The listener is added after setCurrentItem(1), so it does not see that initial
        // selection. Only a later selection of page 0 acts, and the event is posted before finish
        // is called.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentIndex) {
                if (currentIndex == 0) {
                    EventBus.getDefault().post(new MonitorDismissed());
                    finish();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int status) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
