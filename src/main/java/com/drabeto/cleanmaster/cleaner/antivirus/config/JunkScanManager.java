package com.drabeto.cleanmaster.cleaner.antivirus.config;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.event.FileSize;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.lorvono.resources.model.JunkSection;
import com.lorvono.resources.scan.JunkScanListener;
import com.lorvono.resources.scan.JunkScanner;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Runs the junk scan for the home and clean screens and reports it on the bus: FirstScanFlag when
 * asked, FileSize as items come in, FinishState when a section and when the whole scan ends.
 */
public class JunkScanManager implements JunkScanListener {
    /** How long a scan result, or a clean of all junk, stands before the next scan. */
    private static final long RESULT_KEEP_MS = 5 * 60 * 1000L;

    private static JunkScanManager instance;
    private final Context appContext;
    private volatile boolean scanning = false;
    /**
     * 0 means no scan has ended in this process. It is kept in memory only, so the first call
     * after start scans unless all junk was cleaned recently.
     */
    private long lastScanEndTime = 0;
    /**
     * Bytes cleaned since the current scan started.
     */
    private long deleteSize = 0;

    private JunkScanManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // JunkScanner keeps the first context it is given, so it gets the application's.
        JunkScanner.getInstance(appContext);
    }

    public static synchronized JunkScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new JunkScanManager(context);
        }
        return instance;
    }

    public boolean isInScaning() {
        return scanning;
    }

    /**
     * Posts FirstScanFlag(false) and scans nothing while the last result or a clean of all junk
     * is recent; else starts a scan of every kind and posts FirstScanFlag(true).
     */
    public void scanJunks() {
        long now = System.currentTimeMillis();
        // RESULT_KEEP_MS is 300000 ms. A scan that ended 2 minutes ago is reused; one that ended 6
        // minutes ago starts a new scan.
        if (isDeleteAllJunks() || (lastScanEndTime > 0 && now - lastScanEndTime < RESULT_KEEP_MS)) {
            EventBus.getDefault().post(new FirstScanFlag(false));
            return;
        }
        scanning = true;
        // Reset before scanning, so sizes cleaned earlier are not taken off the new total.
        deleteSize = 0;
        JunkScanner.getInstance(appContext).startScan(0x1 | 0x4 | 0x8 | 0x10, this);
        EventBus.getDefault().post(new FirstScanFlag(true));
    }

    /** True when the clean screens cleaned all junk within the last RESULT_KEEP_MS. */
    public boolean isDeleteAllJunks() {
        // The clean screens write this key. A missing key reads as 0, which means no recent clean
        // of all junk.
        long last = PrefsProvider.getLocalStatShared(appContext).getLong("galaxy_scan_junk_last_time", 0);
        long now = System.currentTimeMillis();
        return last > 0 && now - last < RESULT_KEEP_MS;
    }

    /** The junk found by the last scan, less what was cleaned since. */
    public long getJunkSize() {
        // Clamped at 0. Example: a total of 50 MB with 60 MB cleaned shows 0, not a negative size.
        return Math.max(0, JunkScanner.getInstance(appContext).getTotalJunkSize() - deleteSize);
    }

    /** Adds the size of one cleaned node. */
    public void setDeleteSize(long size) {
        // Accumulates until the next scan resets it.
        deleteSize += size;
    }

    public List<JunkSection> getJunkList() {
        return JunkScanner.getInstance(appContext).getJunkList();
    }

    @Override
    public void onScanStart(int scanId) {
    }

    @Override
    public void onScanInterrupted(int scanId) {
    }

    @Override
    public void onScanSectionEnd(int scanId, int sectionKey) {
        // Posted once for each finished section, with allFinish false.
        EventBus.getDefault().post(new FinishState(false));
    }

    @Override
    public void onJunkDataUpdate(int scanId, int sectionKey) {
        EventBus.getDefault().post(new FileSize(getJunkSize()));
    }

    @Override
    public void onScanEnd(int scanId) {
        // The flag and end time are updated before FinishState(true), so listeners that query
        // isInScaning or call scanJunks see the finished scan.
        scanning = false;
        lastScanEndTime = System.currentTimeMillis();
        EventBus.getDefault().post(new FinishState(true));
    }

    @Override
    public void onSucScanOnePath(int scanId, String path) {
    }
}
