/*
 * Builds the main dashboard screen: a junk-size bar, an animated memory-boost figure, an app-count
 * badge, a battery-saver line, and tiles that each open a feature activity. On every resume,
 * counts are pulled from the host MainActivity, then storage permission is checked and a junk scan
 * is started through JunkScanManager. Scan results come back as EventBus events on the main thread
 * and are all drawn through showJunkSize. Registration happens in onCreateView and is undone in
 * onDestroyView. Flinging the scroll view or tapping the arrow swaps this fragment for
 * HomeFragment with slide and shared-element transitions.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.AppManagerActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.BatteryOptimizeActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.BoostActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CleanActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CpuCoolDownActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.LockMainActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.LockerGuideStep1Activity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.MainActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.NotificationCleanerActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FileSize;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.MainScrollView;

import pub.devrel.easypermissions.EasyPermissions;

public class MainFragment extends BaseFragment implements View.OnClickListener{

    /**
     * MB is 1,048,576 bytes, so MAX_JC_SIZE is 1,073,741,824 bytes (1 GiB), the size at which the
     * junk bar is full.
     */
    private static final long MB = 1024L * 1024L;
    private static final long MAX_JC_SIZE = 1024L * MB;

    private TextView moreAppsText;
    private TextView appNumberText;
    private View appNumLayout;
    private TextView occupyText;
    private ProgressBar boostProgress;
    /**
     * Holds the most recently started boost animation so onDestroyView can cancel it while it
     * runs.
     */
    private ValueAnimator animator;
    private View memoryBoostButton;
    private View appCenterButton;
    private TextView saverCountText;
    private TextView junkText;
    private ProgressBar junkProgress;
    private View junkCleanButton;
    private View bottomContainer;
    private View batterySaverLayout;
    private View cpuCoolDownLayout;
    private View appLockLayout;
    private View notificationLayout;
    private View bottomLayout;
    private MainScrollView scrollView;
    private View arrowButton;


    /**
     * Kept across view destruction, so onCreateView reuses it and initViews runs only once per
     * fragment instance.
     */
    private View rootView;
    /**
     * Set on the first permission request and never cleared here, so the dialog appears at most
     * once per fragment instance.
     */
    private boolean permissionRequested;
    /**
     * Reads the count only from a live MainActivity host; under any other host the text keeps its
     * previous value. The next two methods follow the same pattern.
     */
    private void updateSaverCount() {
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity)getActivity();
            setSaverCount(activity.getSaverCount());
        }
    }

    private void updateAppCenterCount() {
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity)getActivity();
            setAppCenter(activity.getAppCenterCount());
        }
    }

    private void updateBoostCount() {
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity)getActivity();
            setBoostData(activity.getBoostCount());
        }
    }

    /**
     * The checks are not exclusive, and later ones override earlier ones. For size 0 the bar is
     * first set to 10 by the under-10 MB check, then to 0. A negative size ends at 10.
     */
    private void showJunkSize(long size) {

        if (size > MAX_JC_SIZE) {
            junkProgress.setProgress(100);
        }
        // A non-zero amount under 10 MB still shows a fixed 10 percent, so small junk stays
        // visible.
        if (size < 10 * MB){
            junkProgress.setProgress(10);
        }
        if (size == 0) {
            junkProgress.setProgress(0);
        }
        if (10 * MB <= size && size <= MAX_JC_SIZE) {
            // This maps 10 MB to 1 GiB linearly onto 10 to 100, with the fraction truncated by the
            // cast. For example, 512 MB gives 10 + 0.5 × 90 = 55, and 100 MB gives 10 + 0.0977 ×
            // 90 = 18.79, which becomes 18. Exactly 1 GiB gives 100.
            junkProgress.setProgress((int) (10 + (double) size / MAX_JC_SIZE * 90));
        }
        // The text is formatted independently of the bar, so it shows the real size even above the
        // 1 GiB cap.
        String jcSize = MiscUtils.valueToDiskSize(size);
        junkText.setText(jcSize + " " + getString(R.string.cleanable));
    }

    /**
     * Requires rootView to be inflated. All feature tiles share this fragment's onClick, while the
     * arrow and a fling both lead to pullDown.
     */
    private void initViews() {
        scrollView = rootView.findViewById(R.id.sv);
        occupyText = rootView.findViewById(R.id.tv_occupy_text);
        boostProgress = rootView.findViewById(R.id.bs_progress);
        batterySaverLayout = rootView.findViewById(R.id.ll_battery_saver);
        appNumberText = rootView.findViewById(R.id.text_app_number);
        appNumLayout = rootView.findViewById(R.id.app_num_layout);
        moreAppsText = rootView.findViewById(R.id.more_apps_text);
        saverCountText = rootView.findViewById(R.id.tv_saver_count);
        notificationLayout = rootView.findViewById(R.id.ll_notification); //通知栏
        appLockLayout = rootView.findViewById(R.id.ll_applock); //应用锁
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        arrowButton = rootView.findViewById(R.id.arrow_btn);
        bottomContainer = rootView.findViewById(R.id.ll_bottom);
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullDown();
            }
        });
        cpuCoolDownLayout = rootView.findViewById(R.id.ll_cpu_cool_down); //CPU降温

        junkProgress = rootView
                .findViewById(R.id.jc_size_progress);
        junkCleanButton = rootView.findViewById(R.id.junk_clean);
        junkCleanButton.setOnClickListener(this);
        junkText = rootView.findViewById(R.id.jc_text);

        batterySaverLayout.setOnClickListener(this);
        cpuCoolDownLayout.setOnClickListener(this);
        appLockLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        memoryBoostButton = rootView.findViewById(R.id.btn_memory_boost);
        memoryBoostButton.setOnClickListener(this);
        appCenterButton = rootView.findViewById(R.id.btn_app_center);
        appCenterButton.setOnClickListener(this);

        // MainScrollView invokes this on a fling, giving the same transition as tapping the arrow.
        scrollView.setCallback(new MainScrollView.FlingCallback() {
            @Override
            public void action() {
                pullDown();
            }
        });
    }

    /**
     * Runs on every resume; without storage permission the text is reset and permission is asked
     * for once, since the dialog closing resumes this fragment, and a scan starts only if one is
     * not already running.
     */
    private void checkPermissionsAndScan() {

        // Both read and write access must be granted, or the scan is not started.
        String[] perms = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            // Do not have permissions, request them now
            // 重置扫描文本
            junkText.setText(getString(R.string.scan));
            if (!permissionRequested) {
                permissionRequested = true;
                // The answer returns through onRequestPermissionsResult, which hands it to
                // EasyPermissions with this request code.
                EasyPermissions.requestPermissions(this,
                        getString(R.string.file_access_permission1),
                        10086, perms);
            }
        } else if (!JunkScanManager.getInstance(getContext()).isInScaning()) {
            // The display is reset to zero before a new scan, so FileSize and FinishState events
            // then build it up from nothing.
            junkText.setText("0 KB " + getString(R.string.cleanable));
            showJunkSize(0);
            // have permissions, do the thing!
            JunkScanManager.getInstance(getContext()).scanJunks();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for an id not listed below, in which case nothing is started.
        Intent intent = null;
        // A detached fragment has no context to build an intent from, so the click is ignored.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_cpu_cool_down:
                intent = new Intent(getActivity(), CpuCoolDownActivity.class);
                break;

            case R.id.ll_battery_saver:
                intent = new Intent(getActivity(), BatteryOptimizeActivity.class);
                break;

            case R.id.ll_applock:
                // The lock tile opens the guide until the local stat preference
                // "stat_lock_skip_guide" becomes true. It defaults to false when unset.
                boolean skipGuide = PrefsProvider.getLocalStatShared(getActivity())
                        .getBoolean("stat_lock_skip_guide", false);
                if (skipGuide) {
                    intent = new Intent(getActivity(), LockMainActivity.class);
                } else {
                    intent = new Intent(getActivity(), LockerGuideStep1Activity.class);
                }
                break;

            case R.id.ll_notification:
                intent = new Intent(getActivity(), NotificationCleanerActivity.class);
                break;

            case R.id.junk_clean:
                intent = new Intent(getActivity(), CleanActivity.class);
                break;

            case R.id.btn_app_center:
                intent = new Intent(getActivity(), AppManagerActivity.class);
                break;

            case R.id.btn_memory_boost:
                intent = new Intent(getActivity(), BoostActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is not attached to the container here; the fragment manager adds the
            // returned view itself.
            rootView = inflater.inflate(R.layout.fragment_mainb, container, false);
            initViews();
        }
        // Registration is dropped in onDestroyView, so it is renewed for a reused view as well
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops event handlers from touching views of a destroyed view hierarchy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling stops the update listener from writing to views after they are gone.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Each event
     * redraws the bar and text with the size it carries.
     */
    public void onEventMainThread(FileSize event) {
        showJunkSize(event.getSize());
    }

    public void onEventMainThread(FinishState event) {
        // Only a state marked all-finished triggers a redraw, using the total that JunkScanManager
        // holds; other finish states are ignored.
        if (event.isAllFinish()) {
            showJunkSize(JunkScanManager.getInstance(getContext()).getJunkSize());
        }
    }

    /**
     * When all junk was deleted, the text and the bar are reset to zero; on a first scan nothing is
     * shown here.
     */
    public void onEventMainThread(FirstScanFlag event) {
        // The all-deleted check takes precedence over the first-scan flag.
        if (JunkScanManager.getInstance(getContext()).isDeleteAllJunks()) {
            //重置扫描文本
            junkText.setText("0 KB " + getString(R.string.cleanable));
            junkProgress.setProgress(0);
            return;
        }
        if (!event.isFirstScan()) {
            showJunkSize(JunkScanManager.getInstance(getContext()).getJunkSize());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch its own granted or denied callbacks for request
        // 10086.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onResume() {
        // Counts are refreshed first; the permission check may then open a dialog, whose closing
        // triggers another resume.
        super.onResume();
        updateSaverCount();
        updateAppCenterCount();
        updateBoostCount();
        checkPermissionsAndScan();
    }

    public void pullDown() {
        // Returns early when the fragment is not attached or the host is finishing, since the
        // transaction below needs both.
        if (getFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The class name is also the tag passed to replace below, so later calls reuse the same
        // HomeFragment instance.
        Fragment homeFragment = getActivity().getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        // Only bottomContainer slides down as this fragment exits; the rest of the view leaves
        // without that slide.
        Slide exitTransition = new Slide(Gravity.BOTTOM);
        exitTransition.addTarget(bottomContainer);
        this.setExitTransition(exitTransition);

        // Over 300 ms, the shared "card" view morphs from bottomLayout into its place in
        // HomeFragment while the rl_top view slides in from the top. All transitions must be set
        // before commit.
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(300);
        homeFragment.setSharedElementEnterTransition(changeBounds);

        Slide topSlide = new Slide(Gravity.TOP);
        topSlide.setDuration(300);
        topSlide.addTarget(R.id.rl_top);
        homeFragment.setEnterTransition(topSlide);

        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.addSharedElement(bottomLayout, "card")
                .replace(R.id.frame_layout, homeFragment, HomeFragment.class.getName())
                .commit();
        ((MainActivity) getActivity()).changePullStatus(false);
    }

    /**
     * Zero shows the generic more-apps text instead of the number badge. Any exception, such as a
     * null view before initViews, is caught and ignored.
     */
    public void setAppCenter(int count) {
        try {
            if (count == 0) {
                moreAppsText.setVisibility(View.VISIBLE);
                appNumLayout.setVisibility(View.GONE);
            } else {
                moreAppsText.setVisibility(View.GONE);
                appNumLayout.setVisibility(View.VISIBLE);
                appNumberText.setText("" + count);
            }
        } catch (Exception e) {

        }
    }

    public void setBoostData(int count) {
        try {
            if (count == 0) {
                // With a zero count, the text and bar are set directly without animating.
                occupyText.setText(getResources().getString(R.string.occupy, count));
                boostProgress.setProgress(count);
            } else {
                // The final value is written first, then the animation's first frame resets the
                // text to 0 and counts it back up. For example, with count 60, the text shows 60,
                // then 0, and climbs to 60 over 1.5 seconds.
                occupyText.setText(getResources().getString(R.string.occupy, count));
                animator = ValueAnimator.ofInt(0, count);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value is an Integer because the animator was built with ofInt.
                        int currentValue = (Integer) animation.getAnimatedValue();
                        try {
                            if (boostProgress != null) {
                                boostProgress.setProgress(currentValue);
                            }
                            if (occupyText != null) {
                                // getResources throws once the fragment is detached, and the
                                // surrounding catch drops that frame.
                                occupyText.setText(getResources().getString(R.string.occupy, currentValue));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                animator.setDuration(1500L);
                animator.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Zero shows the plain battery-save text; otherwise the count is formatted into the
     * app_consume string. Failures are swallowed as in the other setters.
     */
    public void setSaverCount(int count) {
        try {
            if (count == 0) {
                saverCountText.setText(R.string.main_text_battery_save);
            } else {
                saverCountText.setText(getString(R.string.app_consume, count));
            }
        } catch (Exception e) {

        }
    }
}
