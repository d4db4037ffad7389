/*
 * Shows the home dashboard: storage use, a battery-saver count, an app count, a boost percentage
 * and the junk size found by the shared JunkScanManager. onCreateView inflates and binds the views
 * once per instance and registers with EventBus. onResume pulls the counts from the host
 * MainActivity, then checks storage permission and may start a junk scan. The scan's FileSize,
 * FinishState and FirstScanFlag events feed updateJunkSize. All taps and flings go through one
 * GestureDetector that hit-tests screen coordinates, either opening a feature activity or swapping
 * in MainFragment with a shared-element transition.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.AppManagerActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.BatteryOptimizeActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.BoostActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CleanActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.MainActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FileSize;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.StorageUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.MainProgressBarView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the touch listener for every tappable child, so all of them feed the same
 * GestureDetector instead of using separate click listeners.
 */
public class HomeFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Holds the value from StorageUtils.getTotalAndUsedProportion, which onResume refreshes and
     * writes into storageText as a bare number.
     */
    private int usedProportion;
    private View rootView;

    private View gestureView;
    private GestureDetector gestureDetector;
    private TextView saverCountText;
    private View batterySaverLayout;
    private TextView occupyText;
    private TextView moreAppsText;
    private TextView appNumberText;
    private View appNumLayout;
    private ProgressBar boostProgress;
    private View boostButton;
    private View topLayout;
    private View arrowButton;
    private View bottomLayout;
    private TextView junkText;
    private ProgressBar junkSizeProgress;
    private View appCenterButton;
    private View junkCleanButton;
    private TextView storageText;

    private ValueAnimator progressAnimator;
    private ValueAnimator boostAnimator;

    private MainProgressBarView progressBarView;
    /**
     * Set the first time permission is requested and never reset, so each fragment instance shows
     * the permission dialog at most once.
     */
    private boolean permissionRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is not cleared in onDestroyView, so a recreated view reuses the same tree;
        // bindViews and the storage animation therefore run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maina, container, false);
            bindViews();
        }
        // The guard stops a second registration when onCreateView runs again after onDestroyView;
        // it pairs with the unregister there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // end() jumps the boost animation to its final value and fires its end callbacks, unlike
        // cancel() in onDestroyView, which stops it where it is.
        if (boostAnimator != null) {
            if (boostAnimator.isRunning()) {
                boostAnimator.end();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops later scan events from writing into
        // detached views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (boostAnimator != null) {
            if (boostAnimator.isRunning()) {
                boostAnimator.cancel();
            }
        }

        super.onDestroyView();
    }

    /**
     * junk扫描线程文件大小回调
     */
    public void onEventMainThread(FileSize fileSize) {
        // EventBus picks these handlers by the onEventMainThread name and calls them on the main
        // thread, so views can be updated directly. Each event replaces the shown size.
        updateJunkSize(fileSize.getSize());
    }

    /**
     * junk扫描完成回调
     */
    public void onEventMainThread(FinishState finishState) {
        // Partial finish states are ignored; once everything has finished, the total comes from
        // JunkScanManager, not from the event.
        if (finishState.isAllFinish()) {
            updateJunkSize(JunkScanManager.getInstance(getContext()).getJunkSize());
        }
    }

    /**
     * 从junk清理完成后返回
     */
    public void onEventMainThread(FirstScanFlag firstScanFlag) {
        // After all junk has been deleted, the label and bar go straight to zero and the stored
        // size is not read. Otherwise the stored size is shown unless the event marks a first
        // scan.
        if (JunkScanManager.getInstance(getContext()).isDeleteAllJunks()) {
            junkText.setText("0 KB " + getString(R.string.cleanable));
            junkSizeProgress.setProgress(0);
            return;
        }
        if (!firstScanFlag.isFirstScan()) {
            updateJunkSize(JunkScanManager.getInstance(getContext()).getJunkSize());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to EasyPermissions so it can handle the grant or denial for this
        // fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so the storage figure follows changes made in other screens.
        usedProportion = StorageUtils.getTotalAndUsedProportion(getActivity());
        if (storageText != null) {
            storageText.setText(usedProportion + "");
        }
        // The counts are refreshed before the permission check, so they update even while the
        // permission dialog is showing.
        updateSaverCount();
        updateAppCenterCount();
        updateBoostCount();
        checkPermissionsAndScan();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether the touch is consumed. Because onDown returns
        // true, the detector keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void setAppCenter(int appNumber) {
        // Any exception, such as a view field still being null, is swallowed, so the screen simply
        // stays as it was.
        try {
            // Zero shows the "more apps" text and hides the number layout; any other count does
            // the reverse and shows the count.
            if (appNumber == 0) {
                moreAppsText.setVisibility(View.VISIBLE);
                appNumLayout.setVisibility(View.GONE);
            } else {
                moreAppsText.setVisibility(View.GONE);
                appNumLayout.setVisibility(View.VISIBLE);
                appNumberText.setText(appNumber + "");
            }
        } catch (Exception e) {
        }
    }

    public void setBoostData(int percentValue) {
        try {
            // Zero is shown at once with no animation. Any other value animates the bar and text
            // from 0 over 1500 ms; the first frame overwrites the text set just before it. For
            // example, 40 counts up 0, 1, …, 40.
            if (percentValue == 0) {
                occupyText.setText(getResources().getString(R.string.occupy, percentValue));
                boostProgress.setProgress(percentValue);
            } else {
                occupyText.setText(getResources().getString(R.string.occupy, percentValue));
                // The field keeps the newest animator so that onDestroy and onDestroyView can stop
                // it.
                boostAnimator = ValueAnimator.ofInt(0, percentValue);
                boostAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int percent = (int) animation.getAnimatedValue();
                            if (boostProgress != null) {
                                boostProgress.setProgress(percent);
                            }
                            if (occupyText != null) {
                                occupyText.setText(getResources().getString(R.string.occupy, percent));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                boostAnimator.setDuration(1500);
                boostAnimator.start();
            }
        } catch (Exception e) {
        }
    }

    public void setSaverCount(int saverCount) {
        try {
            // Zero shows the generic battery-save label; otherwise the app_consume string is
            // formatted with the count.
            if (saverCount == 0) {
                saverCountText.setText(R.string.main_text_battery_save);
            } else {
                saverCountText.setText(getString(R.string.app_consume, saverCount));
            }
        } catch (Exception e) {
        }
    }

    private void showScanFragment() {
        // Stops early when the fragment is detached or the activity is finishing, because the
        // transaction below needs both.
        if (getFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Using the class name as the tag both here and in replace() lets an existing MainFragment
        // be found and reused.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (fragment == null) {
            fragment = new MainFragment();
        }

        // Only topLayout slides up as this fragment exits. Meanwhile bottomLayout, shared under
        // the name "card", moves into MainFragment with a 300 ms ChangeBounds, so the two
        // animations run for the same time.
        Slide slideTransition = new Slide(Gravity.TOP);
        slideTransition.setDuration(300);
        slideTransition.addTarget(topLayout);
        setExitTransition(slideTransition);

        ChangeBounds changeBoundsTransition = new ChangeBounds();
        changeBoundsTransition.setDuration(300);
        fragment.setSharedElementEnterTransition(changeBoundsTransition);

        getFragmentManager().beginTransaction()
                .addSharedElement(bottomLayout, "card")
                .replace(R.id.frame_layout, fragment, MainFragment.class.getName())
                .commit();
        ((MainActivity) getActivity()).changePullStatus(true);
    }

    /**
     * This runs on every resume. Without storage permission it shows the scan label and asks only
     * once, since the dialog closing resumes this fragment. With permission it starts a new scan
     * unless one is already running.
     */
    private void checkPermissionsAndScan() {
        // Both read and write storage access are needed before scanning; 10086 is the request code
        // passed to EasyPermissions.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            junkText.setText(getString(R.string.scan));
            if (!permissionRequested) {
                permissionRequested = true;
                EasyPermissions.requestPermissions(this, getString(R.string.file_access_permission1), 10086, perms);
            }
        } else {
            // A new scan starts only if none is running. The label and bar are reset to zero first
            // so no old total shows before FileSize events arrive.
            if (!JunkScanManager.getInstance(getContext()).isInScaning()) {
                junkText.setText("0 KB" + getString(R.string.cleanable));
                updateJunkSize(0);
                JunkScanManager.getInstance(getContext()).scanJunks();
            }
        }
    }

    /**
     * Each update method reads its count from the host only when the host is a live MainActivity;
     * otherwise the view keeps its current value.
     */
    private void updateSaverCount() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            setSaverCount(((MainActivity) getActivity()).getSaverCount());
        }
    }

    private void updateAppCenterCount() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            setAppCenter(((MainActivity) getActivity()).getAppCenterCount());
        }
    }

    private void updateBoostCount() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            setBoostData(((MainActivity) getActivity()).getBoostCount());
        }
    }

    /**
     * 更新大小图
     */
    private void updateJunkSize(long size) {
        // Maps bytes to bar percent: above 1 GiB gives 100; below 10 MiB gives 10; exactly 0 gives
        // 0, which overrides the 10 set just before, so this order matters. Between 10 MiB and 1
        // GiB it is 10 + 90 × size / 1 GiB; for example, 512 MiB gives 0.5 × 90 + 10 = 55, and 10
        // MiB truncates to 10.
        if (size > 1024 * 1024 * 1024) {
            junkSizeProgress.setProgress(100);
        }
        if (size < 10 * 1024 * 1024) {
            junkSizeProgress.setProgress(10);
        }
        if (size == 0) {
            junkSizeProgress.setProgress(0);
        }
        if ((10 * 1024 * 1024 <= size) && (size <= 1024 * 1024 * 1024)) {
            junkSizeProgress.setProgress((int) ((size / 1073741824.0) * 90 + 10));
        }
        // The label always shows the formatted size, whichever bar branch was taken.
        String junksize = MiscUtils.valueToDiskSize(size);
        junkText.setText(junksize + " " + getString(R.string.cleanable));
    }


    /**
     * 手势处理
     */
    private class GestureHandler implements GestureDetector.OnGestureListener {
        /**
         * Returning true from onDown is what lets the detector go on to report taps and flings.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Raw screen coordinates are used because the event may come from any registered view,
            // and isPointInView compares against on-screen positions.
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            // The first matching view wins where areas overlap. progressBarView and
            // junkCleanButton both open CleanActivity.
            if (isPointInView(batterySaverLayout, x, y)) {
                startActivity(new Intent(getActivity(), BatteryOptimizeActivity.class));
            } else if (isPointInView(arrowButton, x, y)) {
                showScanFragment();
            } else if (isPointInView(progressBarView, x, y)) {
                startActivity(new Intent(getActivity(), CleanActivity.class));
            } else if (isPointInView(boostButton, x, y)) {
                startActivity(new Intent(getActivity(), BoostActivity.class));
            } else if (isPointInView(appCenterButton, x, y)) {
                startActivity(new Intent(getActivity(), AppManagerActivity.class));
            } else if (isPointInView(junkCleanButton, x, y)) {
                startActivity(new Intent(getActivity(), CleanActivity.class));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A higher screen y at the start means the finger moved up, because y grows downward.
            // For example, a swipe from y 800 to y 300 at −2500 px/s vertical speed opens the scan
            // fragment, while any downward fling does not.
            if ((e1.getRawY() >= e2.getRawY()) && (Math.abs(velocityY) >= 1000)) {
                showScanFragment();
            }
            return false;
        }
    }

    /**
     * Uses the on-screen position plus measured size, with both edges included; for example, left
     * 100 and width 200 accept x from 100 to 300.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        if (y < top || y > bottom || x < left || x > right) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the view fields once and attaches the shared touch listener; gestureView also
     * receives it, so flings can start from that area as well.
     */
    private void bindViews() {
        gestureView = rootView.findViewById(R.id.v_ges);
        saverCountText = rootView.findViewById(R.id.tv_saver_count);
        batterySaverLayout = rootView.findViewById(R.id.ll_battery_saver);
        boostButton = rootView.findViewById(R.id.boost_btn);
        topLayout = rootView.findViewById(R.id.rl_top);
        arrowButton = rootView.findViewById(R.id.arrow_btn);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        junkSizeProgress = rootView.findViewById(R.id.jc_size_progress);
        appCenterButton = rootView.findViewById(R.id.btn_app_center);
        junkCleanButton = rootView.findViewById(R.id.junk_clean);

        storageText = rootView.findViewById(R.id.text_storage);
        boostProgress = rootView.findViewById(R.id.bs_progress);
        occupyText = rootView.findViewById(R.id.occupy_text);
        appNumLayout = rootView.findViewById(R.id.app_num_layout);
        appNumberText = rootView.findViewById(R.id.text_app_number);
        moreAppsText = rootView.findViewById(R.id.more_apps_text);

        progressBarView = rootView.findViewById(R.id.progress_bar_view);

        junkText = rootView.findViewById(R.id.jc_text);

        // Creating the detector here ties it to this fragment's inner GestureHandler, which reads
        // the views bound above.
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        batterySaverLayout.setOnTouchListener(this);
        progressBarView.setOnTouchListener(this);
        boostButton.setOnTouchListener(this);
        appCenterButton.setOnTouchListener(this);
        junkCleanButton.setOnTouchListener(this);
        arrowButton.setOnTouchListener(this);
        gestureView.setOnTouchListener(this);
        // Started while binding, so the storage ring animates once per fragment instance, not on
        // every resume.
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        // Animates progressBarView from 0 to the used-storage proportion over 3000 ms, converting
        // the int proportion to a float range.
        progressAnimator = ValueAnimator.ofFloat(0, StorageUtils.getTotalAndUsedProportion(getActivity()));
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentProgress = (Float) animation.getAnimatedValue();
                if (progressBarView != null) {
                    progressBarView.setProgress(percentProgress);
                }
            }
        });
        progressAnimator.start();
    }

}
