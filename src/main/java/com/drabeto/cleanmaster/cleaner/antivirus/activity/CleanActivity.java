/*
 * Scans storage for junk and deletes what the user selects. onCreate registers for EventBus,
 * checks storage permissions before starting JunkScanManager, and prefetches an ad that it caches
 * for CleanResultActivity. Scan progress arrives as main-thread events: FileSize updates the size
 * text, FirstScanFlag either jumps straight to the result screen or starts a timed count-up on
 * handler message 0 that ends in showJunkList, and FinishState shows the list. The Clean button
 * deletes the checked nodes, and handler message 1 then removes one row every 500 ms before
 * opening CleanResultActivity with the summed size. cleanFinished blocks leaving the screen while
 * that removal loop runs.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.resources.clean.JunkCleanListener;
import com.lorvono.resources.clean.JunkCleaner;
import com.lorvono.resources.scan.JunkScanner;
import de.greenrobot.event.EventBus;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.facebook.ads.NativeAd;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.JunkAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FileSize;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.module.junk.JunkListAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ToastUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.CoverItemAnimator;
import com.drabeto.cleanmaster.cleaner.antivirus.view.SubPinnedHeaderListView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CleanActivity extends BaseActivity implements
        Handler.Callback, View.OnClickListener, JunkCleanListener,
        JunkListAdapter.OnCheckChangedListener, EasyPermissions.PermissionCallbacks {
    private View backButton;
    private View scanItemLayout;
    private View scanEndLayout;
    private TextView cleanButton;
    private TextView sizeText, sizeTextAlt;
    private TextView unitText, unitTextAlt;
    private View scanPathView;
    private View circleYellow;
    private TextView scanText;
    private SubPinnedHeaderListView junkListView = null;
    private List<JunkSection> junkList = null;
    private JunkListAdapter junkAdapter = null;
    private RecyclerView cleanRecyclerView = null;
    private ProgressBar cleanProgress;
    /**
     * True from onCreate and during scanning. Message 1 sets it false while rows remain and true
     * again when done; Back and the back button check it.
     */
    private boolean cleanFinished;

    private AdLoader adLoader;

    /**
     * Target of the count-up, read from JunkScanManager.getJunkSize() when a non-first scan is
     * reported.
     */
    private long junkTotalSize;
    /**
     * Sum of the sizes that message 1 adds up; sent to the result screen as "selectedSize".
     */
    private long selectedSize;
    /**
     * Checked nodes from the list adapter. Message 1 reads its first element on each tick and
     * stops once it is null or empty.
     */
    private List<JunkNode<JunkInfo>> selectedItems;
    private Handler uiHandler;
    /**
     * Count-up state for message 0: scannedSize is the size shown so far, and progressTicks is the
     * elapsed milliseconds.
     */
    private long scannedSize = 0;
    private int progressTicks = 0;
    JunkAdapter cleanAdapter = null;

    /**
     * With a 3000 ms limit and 150 ms ticks, message 0 runs 21 times (progressTicks 0 through
     * 3000) before it shows the real total.
     */
    private final int maxScanTime = 3000;
    private final int tickInterval = 150;

    /**
     * A section with no items is reset to checkType 0 and kept closed. Any other section toggles
     * open or closed and the list is redrawn.
     */
    private SubPinnedHeaderListView.OnSectionClickListener sectionClickListener =
            new SubPinnedHeaderListView.OnSectionClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int groupPosition,
                                        int index, long id) {
                }

                @Override
                public void onSectionClick(AdapterView<?> parent, View view, int groupPosition,
                                           long id) {
                    JunkSection section = junkList.get(groupPosition);
                    if (section.getItems().size() <= 0) {
                        section.setCheckType(0);
                        section.close();
                        return;
                    }
                    if (section.expanded) {
                        section.close();
                    } else {
                        section.open();
                    }
                    junkAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSubItemClick(AdapterView<?> parent, View view, int groupPosition,
                                           int itemPosition, int index, long id) {
                }
            };

    private void initViews() {
        junkListView = findViewById(R.id.junk_list_view);
        scanItemLayout = findViewById(R.id.scan_item_layout);
        scanEndLayout = findViewById(R.id.scan_end_layout);
        cleanButton = findViewById(R.id.clean_button);
        sizeText = findViewById(R.id.total_size_text);
        unitText = findViewById(R.id.junk_unit_text);
        sizeTextAlt = findViewById(R.id.total_size_text_1);
        unitTextAlt = findViewById(R.id.junk_unit_text_1);
        backButton = findViewById(R.id.back);
        cleanProgress = findViewById(R.id.clean_progress);
        cleanRecyclerView = findViewById(R.id.junk_clean_rv);

        scanPathView = findViewById(R.id.scan_path);
        circleYellow = findViewById(R.id.circle_yellow);
        scanText = findViewById(R.id.scan_text);
        scanText.setText(getString(R.string.scanning) + "...");

        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        // Section headers scroll with the list instead of staying pinned.
        junkListView.setPinHeaders(false);
    }

    /**
     * Writes the same value to both size/unit pairs so the scan view and the result view agree.
     */
    private void updateSizeText(long sizeBytes) {
        unitText.setText(MiscUtils.getUnitString(sizeBytes));
        sizeText.setText(MiscUtils.formatSize(sizeBytes));
        unitTextAlt.setText(MiscUtils.getUnitString(sizeBytes));
        sizeTextAlt.setText(MiscUtils.formatSize(sizeBytes));
    }

    /**
     * Stores the loaded ad under CleanResultActivity's simple name, for that screen to take from
     * the application cache; nothing is shown here.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd unifiedNativeAd) {
            super.onAdmobNative(unifiedNativeAd);
            if (CleanActivity.this != null
                    && !CleanActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(CleanResultActivity.class.getSimpleName(),unifiedNativeAd);
            }
        }


        @Override
        public void onFBNative(NativeAd ad) {
            super.onFBNative(ad);
            if (CleanActivity.this != null
                    && !CleanActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(CleanResultActivity.class.getSimpleName(),ad);
            }
        }
    };

    /**
     * Uses the same "SAVE_RESULT" location and facebook-then-"admob_first" priority as the boost
     * result screen.
     */
    private void loadAd() {
        ArrayList<String> priorityList = new ArrayList<>();
        priorityList.add("facebook");
        priorityList.add("admob_first");
        adLoader = new AdLoader(CleanActivity.this);
        adLoader.setAdLocationId("SAVE_RESULT").
                setHasAdmobNativeAd(true).setHasFBNativeAd(true)
                .setDefaultPriorityList(priorityList)
                .setAdCallback(adCallback);
        adLoader.startInit();
        adLoader.requestAd();


    }

    /**
     * Without both storage permissions it asks under request code 10086, and the answer returns
     * through onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied. With
     * them, the spinner starts and a scan begins unless one is already running.
     */
    private void checkPermissionAndScan() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.file_access_permission1), 10086, perms);
        } else {
            startRotateAnimation();
            if (!JunkScanManager.getInstance(this).isInScaning()) {
                JunkScanManager.getInstance(this).scanJunks();
            }
        }
    }

    /**
     * Two rotations with linear interpolation, so each one spins at a steady speed.
     */
    private void startRotateAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        rotate.setInterpolator(new LinearInterpolator());
        scanPathView.startAnimation(rotate);
        Animation rotateWhite = AnimationUtils.loadAnimation(this, R.anim.rotate_animation_out);
        rotateWhite.setInterpolator(new LinearInterpolator());
        circleYellow.startAnimation(rotateWhite);
    }

    /**
     * Switches from the scanning layout to the result layout. An empty or null list opens the
     * result screen with isDeleteAll true and finishes.
     */
    private void showJunkList() {
        scanItemLayout.setVisibility(View.GONE);
        scanEndLayout.setVisibility(View.VISIBLE);
        junkList = JunkScanner.getInstance(this).getJunkList();
        if (junkList == null || junkList.size() == 0) {
            Intent intent = new Intent(CleanActivity.this,
                    CleanResultActivity.class);
            intent.putExtra("isDeleteAll", true);
            startActivity(intent);
            finish();
        }
        // Kept as a separate check so the adapter is bound only when there is something to list.
        if (junkList != null && junkList.size() != 0) {
            for (JunkSection section : junkList) {
                // Starts with everything selected: each section gets checkType 2 and every child
                // is checked.
                section.setCheckType(2);
                for (JunkNode<JunkInfo> junk : section.children) {
                    junk.setCheckStatus(true);
                }
            }
            junkAdapter = new JunkListAdapter(this, junkList);
            junkListView.setAdapter(junkAdapter);
            junkListView.setOnItemClickListener(sectionClickListener);
            junkAdapter.setOnCheckChangedListener(this);
            junkAdapter.setListView(junkListView);
            junkAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does nothing but show a toast when nothing is checked. Otherwise it swaps the list for the
     * clean RecyclerView, disables the button, and queues message 1 to start removing rows.
     */
    private void startClean() {
        selectedItems = junkAdapter.getSelectedModel();
        if (selectedItems == null || selectedItems.size() == 0) {
            ToastUtils.makeShortToast(CleanActivity.this,
                    getString(R.string.clean_selected_least_one));
        } else {
            cleanProgress.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
            junkListView.setVisibility(View.GONE);
            cleanRecyclerView.setVisibility(View.VISIBLE);
            cleanAdapter = new JunkAdapter(selectedItems, this);
            LinearLayoutManager cleanLinearLayoutManager = new LinearLayoutManager(this);
            cleanRecyclerView.setAdapter(cleanAdapter);
            cleanRecyclerView.setLayoutManager(cleanLinearLayoutManager);
            cleanRecyclerView.setItemAnimator(new CoverItemAnimator());
            cleanButton.setEnabled(false);
            // With no delay, the message is still handled only after startClean returns, because
            // uiHandler runs on this same main thread. So the whole deletion loop below finishes
            // first.
            uiHandler.sendEmptyMessageDelayed(1, 0);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 95);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    cleanProgress.setProgress(progress);
                }
            });
            // The bar fills to 95 at 500 ms per item, the same pace at which message 1 removes
            // rows; for example, 4 items take 2000 ms. Message 1 sets it to 100 at the end.
            valueAnimator.setDuration(500 * selectedItems.size());
            valueAnimator.start();
            // Adds up the items in every section. The last-scan time is saved only when all of
            // them were selected.
            int totalItemCount = 0;

            for (int i = 0; i < junkList.size(); i++) {
                totalItemCount = totalItemCount + junkList.get(i).getItems().size();
            }

            if (selectedItems.size() == totalItemCount) {
                SharedPreferences localStatShared = PrefsProvider.getLocalStatShared(this);
                localStatShared.edit()
                        .putLong("galaxy_scan_junk_last_time", System.currentTimeMillis())
                        .apply();
            }

            // Each node is cleaned through JunkCleaner with this activity as listener, dropped
            // from the list adapter, and its size is reported to JunkScanManager.
            for (JunkNode<JunkInfo> junk : selectedItems) {
                JunkCleaner.getInstance(this)
                        .doJunkClean(junk, junk.getContent().type, true, this);
                junkAdapter.cleanSelectedJunk(junk);
                JunkScanManager.getInstance(this).
                        setDeleteSize(junk.getContent().size);
            }
        }
    }

    @Override
    public void onJunkCleanItemEnd(int totalSize) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Each tick adds a twentieth of the total but never reaches it. For example, a
                // total of 2000 rises by 100 to 1900 and holds there, and the last step shows
                // 2000. Totals under 20 step by 0.
                if (progressTicks <= maxScanTime) {
                    progressTicks = progressTicks + tickInterval;
                    if (scannedSize + junkTotalSize / 20 < junkTotalSize)
                        scannedSize = scannedSize + junkTotalSize / 20;
                    updateSizeText(scannedSize);
                    uiHandler.sendEmptyMessageDelayed(0, tickInterval);

                } else {
                    // Once the time limit passes, the exact total is shown and the list replaces
                    // the scan view.
                    updateSizeText(junkTotalSize);
                    showJunkList();
                }
                return true;
            }
            case 1: {
                if (selectedItems != null && selectedItems.size() > 0) {
                    cleanFinished = false;
                    // Adds the first remaining item's size, removes the first row with its cover
                    // animation, and checks again in 500 ms.
                    selectedSize = selectedSize + selectedItems.get(0).getContent().size;
                    cleanAdapter.removeData(0);
                    uiHandler.sendEmptyMessageDelayed(1, 500);

                } else {
                    // An empty selection ends the loop: it marks the clean finished, sends the
                    // summed size with isDeleteAll false, and closes this screen.
                    cleanFinished = true;
                    cleanProgress.setProgress(100);
                    Intent intent = new Intent(CleanActivity.this,
                            CleanResultActivity.class);
                    intent.putExtra("selectedSize", selectedSize);

                    intent.putExtra("isDeleteAll", false);
                    startActivity(intent);
                    finish();
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        // Registered before the scan starts, so no scan event is missed; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // Created before any scan event or clean click can post messages 0 or 1.
        uiHandler = new Handler(this);
        cleanFinished = true;
        checkPermissionAndScan();
        loadAd();
    }

    @Override
    public void onBackPressed() {
        if (cleanFinished)
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                if (cleanFinished) {
                    finish();
                }
                break;
            }
            case R.id.clean_button: {
                startClean();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(CleanActivity.this,
                R.string.file_access_permission,
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Unlike the already-granted path, the spinner starts here only when no scan is running.
        if (!JunkScanManager.getInstance(this).isInScaning()) {
            startRotateAnimation();
            JunkScanManager.getInstance(this).scanJunks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending count-up ticks, so message 0 does not run after the activity is gone.
        uiHandler.removeMessages(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions, grantResults, this);
    }

    public void onEventMainThread(FileSize fileSize) {
        updateSizeText(fileSize.getSize());
    }

    public void onEventMainThread(FirstScanFlag flag) {
        // Ignored for a first scan. Otherwise, a full previous delete or an empty list goes
        // straight to the result screen, and any other case starts the count-up from the stored
        // junk size.
        if (!flag.isFirstScan()) {
            junkList = JunkScanner.getInstance(this).getJunkList();
            if (JunkScanManager.getInstance(this).isDeleteAllJunks()
                    || junkList == null || junkList.size() == 0) {
                Intent intent = new Intent(this, CleanResultActivity.class);
                intent.putExtra("isDeleteAll", true);
                startActivity(intent);
                finish();
            } else {
                junkTotalSize = JunkScanManager.getInstance(this).getJunkSize();
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    public void onEventMainThread(FinishState finishState) {
        // Only a report that all work has finished shows the list and the final size.
        if (finishState.isAllFinish()) {
            showJunkList();
            updateSizeText(JunkScanManager.getInstance(CleanActivity.this).getJunkSize());
        }
    }

    @Override
    public void onCheckChanged(View view, JunkListAdapter adapter, int groupPosition,
                               int pos, boolean checked) {
        // Reads the node from the section's displayed items, flips its checked state, and tells
        // the adapter which row changed.
        JunkNode<?> junk = (JunkNode<?>) junkList.get(groupPosition)
                .getDisplayItems().get(pos);
        if (junk.checked) {
            junk.setCheckStatus(false);
            junkAdapter.uncheck(groupPosition, pos);
        } else {
            junk.setCheckStatus(true);
            junkAdapter.check(groupPosition, pos);
        }
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckTitleChanged(View view, JunkListAdapter adapter,
                                    int groupPosition, int pos) {
        JunkSection group = junkList.get(groupPosition);
        // A section whose checkType is 0 or 1 becomes 2, the value showJunkList gives a fully
        // checked section, and is checked. Any other value becomes 0 and is unchecked.
        if (group.checkType != 0 && group.checkType != 1) {
            group.checkType = 0;
            junkAdapter.uncheck(groupPosition, pos);
        } else {
            group.checkType = 2;
            junkAdapter.check(groupPosition, pos);
        }
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onJunkDeletePath(int type, String path) {
    }
}
