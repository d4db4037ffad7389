/*
 * Runs junk scans and gathers their results into a tree of sections for one listener. startScan
 * builds scan jobs from a bit mask and starts them under the current scan number. The jobs post
 * EventBus messages, and the onEvent handlers drop any message whose version differs from that
 * number. Each remaining item becomes a node in its section, and its size is added to per-section
 * and overall totals. Starting a scan bumps the number, rebuilds the sections, resets totals and
 * end flags, and stops the jobs of the previous scan. When the last registered job reports
 * finishing, the scan end is posted to the UI thread and the listener is dropped.
 */
package com.lorvono.resources.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.android.apps.cleanrules.CleanRules;
import com.android.apps.cleanrules.model.CustomFolder;
import com.lorvono.resources.ResourceIds;
import com.lorvono.resources.task.TaskUtil;
import com.lorvono.resources.model.JunkGroupNode;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkFile;
import com.lorvono.resources.model.JunkLeafNode;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.lorvono.resources.model.PathJunkNode;
import com.lorvono.resources.model.SectionInfo;
import de.greenrobot.event.EventBus;
import com.lorvono.resources.event.JobFinishedEvent;
import com.lorvono.resources.event.JunkMessageEvent;
import com.lorvono.resources.event.PathScannedEvent;
import com.lorvono.resources.log.Logger;
import com.lorvono.resources.job.AdCacheScanner;
import com.lorvono.resources.job.CacheScanner;
import com.lorvono.resources.job.FileScanner;
import com.lorvono.resources.job.ResidualScanner;
import com.lorvono.resources.job.ScanJob;
import com.lorvono.resources.util.StoragePaths;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A single instance stays registered with EventBus, so its handlers receive every job event. The
 * fields below are reset for each scan by beforeScanStart; no new object is built.
 */
public class JunkScanner {
    /**
     * Static and shared by every caller. Each startScan raises it by one inside beforeScanStart,
     * and the new jobs are stamped with it. Every handler compares event versions against it.
     * Runnables posted to the UI thread read it when they run, so a callback delivered after the
     * next scan began reports the newer number.
     */
    private static int scanId = 0; //每次扫描前自增，区别不同的任务

    private static JunkScanner instance; //单例
    private static Context appContext; //应用上下文

    private JunkScanListener listener;
    private long scanStartTime = 0;

    /**
     * Holds four sections in a fixed order: index 0 cache, 1 obsolete APKs, 2 residual, 3 ad
     * cache, which matches getSectionIndex. Each scan replaces it with a new list, so a reference
     * kept from getJunkList points at the previous scan's sections.
     */
    private List<JunkSection> junkList = null; //垃圾列表
    private final Object junkListLock = new Object(); //①垃圾列表的锁
    private SparseBooleanArray sectionDone = new SparseBooleanArray(); //section扫描是否结束
    /**
     * Keyed by the listener section key (1 APK, 2 cache, 3 residual, 4 ad cache, 5 memory), not by
     * the index in junkList.
     */
    private SparseArray<Long> sectionJunkSizes = new SparseArray<Long>(); //section垃圾大小
    private final Object sectionSizeLock = new Object(); //②section大小添加得原子操作
    /**
     * Sum of the sizes of every counted item in the current scan; beforeScanStart sets it back to
     * 0.
     */
    private final AtomicLong totalJunkSize = new AtomicLong(0); //垃圾总体大小
    private List<String> scanPathList;
    /**
     * Running jobs of the current scan, keyed by jobType. An entry is removed when its
     * JobFinishedEvent arrives, and the scan ends when the map becomes empty. Changes happen under
     * scanJobsLock.
     */
    private SparseArray<ScanJob> scanJobs = new SparseArray<ScanJob>();
    private final Object scanJobsLock = new Object(); //③scanJobs得原子操作
    /**
     * One flag per listener section key, so onScanSectionEnd fires at most once per section per
     * scan; beforeScanStart clears the flags.
     */
    private SparseBooleanArray sectionReported = new SparseBooleanArray(); //section上报扫描已经结束
    /**
     * Set by startScan and cleared only by the end-of-scan runnable in
     * onEventAsync(JobFinishedEvent).
     */
    private AtomicBoolean scanning = new AtomicBoolean(false); //是否正在扫描
    private Map<String, String> customRules = null;
    private Set<String> ignoredPaths = null;

    private List<PackageInfo> installedPackages = null;
    private List<String> excludedPaths = null;
    private Set<String> leftScanPathList;

    private JunkScanner() {
        //只注册一次事件接收
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is what makes the onEventAsync and onEventMainThread handlers below
            // receive job events.
            EventBus.getDefault().register(this);
        }

        // Puts the preset keys into the size and flag arrays so later lookups on them find a
        // value.
        initScanState();
    }

    /**
     * Creates the instance with double-checked locking on the class. Only the first call's context
     * is stored and later contexts are ignored. Every handler uses that stored context for
     * strings, search paths and installed-app lookups.
     */
    public static JunkScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkScanner.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new JunkScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a node's content type to its index in junkList: type 1 to 1, 5 to 2, 10 to 3, 4 to 4.
     * Any other type, including cache type 2, falls to index 0. The two add methods return false
     * when the index is not below the list size.
     */
    private int getSectionIndex(JunkNode<JunkInfo> node) {
        int index = 0;
        switch (node.getContent().type) {
            case 1: {
                index = 1;
                break;
            }
            case 4: {
                index = 4;
                break;
            }
            case 5: {
                index = 2;
                break;
            }
            case 10: {
                index = 3;
                break;
            }
        }
        return index;
    }

    /**
     * Builds the top-level sections, all checked, open, with check type 2 and size 0. The add
     * order at the end must match getSectionIndex.
     */
    private void createJunkCategories() {
        JunkSection junkSection1 = new JunkSection();
        SectionInfo info1 = new SectionInfo();
        info1.titleId = ResourceIds.StringIds.junk_cache_junk;
        info1.size = 0;
        junkSection1.setContent(info1);
        junkSection1.setCheckStatus(true);
        junkSection1.setCheckType(2);
        junkSection1.open();

        JunkSection junkSection2 = new JunkSection();
        SectionInfo info2 = new SectionInfo();
        info2.titleId = ResourceIds.StringIds.junk_obsolete_apks;
        info2.size = 0;
        junkSection2.setContent(info2);
        junkSection2.setCheckStatus(true);
        junkSection2.setCheckType(2);
        junkSection2.open();

        JunkSection junkSection3 = new JunkSection();
        SectionInfo info3 = new SectionInfo();
        info3.titleId = ResourceIds.StringIds.junk_redisual_junk_files;
        info3.size = 0;
        junkSection3.setContent(info3);
        junkSection3.setCheckStatus(true);
        junkSection3.setCheckType(2);
        junkSection3.open();

        JunkSection junkSection4 = new JunkSection();
        SectionInfo info4 = new SectionInfo();
        info4.titleId = ResourceIds.StringIds.junk_ad_cache;
        info4.size = 0;
        junkSection4.setContent(info4);
        junkSection4.setCheckStatus(true);
        junkSection4.setCheckType(2);
        junkSection4.open();

        // The whole list is swapped in at once, so adders holding the lock never see a half-built
        // list.
        synchronized (junkListLock) { //整个替换垃圾列表
            junkList = new ArrayList<JunkSection>();
            junkList.add(0, junkSection1);
            junkList.add(1, junkSection2);
            junkList.add(2, junkSection3);
            junkList.add(3, junkSection4);
        }
    }

    /**
     * Called by startScan only after every job is registered and started, still under
     * scanJobsLock.
     */
    public void afterScanStart() {
        if (listener != null) {
            TaskUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onScanStart(scanId);
                }
            });
        }

        Logger.d("junk_clean_jar", "afterScanStart");
    }

    private void initScanState() {
        resetSectionDone();
        initSectionSizes();
        initSectionReported();
    }

    /**
     * Resets per-scan state for the next scan number. startScan calls it while holding
     * scanJobsLock and before it sets the new listener. So onScanInterrupted goes to the previous
     * scan's listener, with the previous number. That listener is still set only if the previous
     * scan never reached its end runnable, because that runnable clears it.
     */
    public void beforeScanStart() {
        scanId++;

        Logger.d("junk_clean_jar", "beforeScanStart: " + scanId);

        totalJunkSize.set(0L);
        clearSectionSizes();
        rebuildJunkList();
        clearSectionReported();
        if (listener != null) {
            listener.onScanInterrupted(scanId - 1);
        }

        // Stops the previous scan's jobs; startScan clears the map right after this returns.
        for (int i = 0; i < scanJobs.size(); i++) {
            scanJobs.get(scanJobs.keyAt(i)).stopJob(); //不用再清空scanJobs
        }
    }

    private void resetSectionDone() {
        sectionDone.put(1, false);
        sectionDone.put(2, false);
        sectionDone.put(5, false);

        sectionDone.put(3, false);
        sectionDone.put(4, false);
    }

    /**
     * Runs only once, at construction; later scans zero the existing keys through
     * clearSectionSizes.
     */
    private void initSectionSizes() {
        synchronized (sectionSizeLock) {
            sectionJunkSizes.put(1, 0L);
            sectionJunkSizes.put(2, 0L);
            sectionJunkSizes.put(3, 0L); //方便引用，获取默认0，否则后续必须判空
            sectionJunkSizes.put(4, 0L);
        }
    }

    /**
     * Presets keys 1 to 5, covering every key that getSectionKeyForType and notifyFinishedSections
     * produce.
     */
    private void initSectionReported() {
        synchronized (sectionReported) {
            sectionReported.put(1, false);
            sectionReported.put(2, false);
            sectionReported.put(5, false);
            sectionReported.put(3, false);
            sectionReported.put(4, false);
        }
    }

    private void rebuildJunkList() {
        createJunkCategories(); //有新的扫描出现时，重新创建一次section
    }

    /**
     * Zeroes the values in place and keeps the keys, so getSectionJunkSize still finds an entry
     * for each of them.
     */
    private void clearSectionSizes() {
        synchronized (sectionSizeLock) {
            for (int i = 0; i < sectionJunkSizes.size(); i++) {
                int k = sectionJunkSizes.keyAt(i);
                sectionJunkSizes.put(k, 0L);
            }
        }
    }

    private void clearSectionReported() {
        synchronized (sectionReported) {
            for (int i = 0; i < sectionReported.size(); i++) {
                int k = sectionReported.keyAt(i);
                sectionReported.put(k, false);
            }
        }
    }

    public void setScanPathList(List<String> list) {
        scanPathList = list;
    }

    /**
     * Takes a listener section key, as described for sectionJunkSizes. SparseArray returns null
     * for an absent key, so the unboxing needs an entry under that key.
     */
    public long getSectionJunkSize(int section) {
        return sectionJunkSizes.get(section);
    }

    public long getTotalJunkSize() {
        return totalJunkSize.get();
    }

    /**
     * Copies a file's name, path and size into a checked child item; only category-1 cache groups
     * use it.
     */
    private JunkInfo.ItemInfo toJunkContent(JunkFile file) {
        JunkInfo.ItemInfo item = new JunkInfo.ItemInfo();
        item.checked = true;
        item.label = file.name;
        item.path = file.path;
        item.size = file.size;
        return item;
    }

    /**
     * Appends the node to the section chosen by getSectionIndex. The exact-class test sends plain
     * JunkGroupNode objects to JunkSection's group overload of add; leaves and any subclass use
     * the general one. It returns false when there is no list or the index is out of range. The
     * APK and residual adders then skip counting the size.
     */
    private boolean addToSectionByType(JunkNode node) {
        int sectionIndex = getSectionIndex(node);
        synchronized (junkListLock) { //防止面对junkList对象本身的操作，一次仅允许一个线程进入
            if (junkList != null && junkList.size() > sectionIndex) {
                if (node.getClass() == JunkGroupNode.class) {
                    junkList.get(sectionIndex).add((JunkGroupNode) node);
                } else {
                    junkList.get(sectionIndex).add(node);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Inserts at the given position inside the node's section instead of appending. Returns false
     * under the same conditions as addToSectionByType.
     */
    private boolean addToSection(JunkNode node, int position) {
        int sectionIndex = getSectionIndex(node);
        synchronized (junkListLock) { //防止面对junkList对象本身的操作，一次仅允许一个线程进入
            if (junkList != null && junkList.size() > sectionIndex) {
                //按指定位置添加到对应section
                junkList.get(sectionIndex).add(node, position);

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps a content type to the key used in listener callbacks and in sectionJunkSizes: 1 to 1, 2
     * to 2, 5 to 3, 10 to 4, 4 to 5; unknown types give 0. For example, a residual item of type 5
     * sits at list index 2 but is reported under key 3.
     */
    private int getSectionKeyForType(int type) {
        int index = 0;
        switch (type) {
            case 1: {
                index = 1;
                break;
            }
            case 2: {
                index = 2;
                break;
            }
            case 5: {
                index = 3;
                break;
            }
            case 10: {
                index = 4;
                break;
            }
            case 4: {
                index = 5;
                break;
            }
        }
        return index;
    }

    /**
     * Only notifyFinishedSections calls this, while holding scanJobsLock, so the flag check and
     * the set below happen together. Once the flag is set, later job ends touching the same
     * section post nothing.
     */
    private void notifySectionEnd(final int sectionKey) {
        if (!sectionReported.get(sectionKey)) {
            if (listener != null) {
                TaskUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanSectionEnd(scanId, sectionKey);
                    }
                });
            }
            sectionReported.put(sectionKey, true);
        }
    }

    /**
     * Posts the update for the item's section key. The listener is checked again inside the
     * Runnable because the end-of-scan runnable may clear it before this one runs.
     */
    private void notifyJunkUpdate(final int type) {
        final int sectionKey = getSectionKeyForType(type);

        if (listener != null) {
            TaskUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onJunkDataUpdate(scanId, sectionKey);
                    }
                }
            });
        }
    }

    /**
     * Read then write under one hold of the lock, so items added together on different threads
     * are all counted.
     */
    private void addSectionJunkSize(int section, long size) {
        synchronized (sectionSizeLock) {
            long lastSize = getSectionJunkSize(section);
            setSectionJunkSize(section, lastSize + size);
        }
    }

    /**
     * Also runs inside addSectionJunkSize while sectionSizeLock is held; Java monitors are
     * reentrant, so the nested synchronized does not block.
     */
    private void setSectionJunkSize(int section, long size) {
        synchronized (sectionSizeLock) {
            sectionJunkSizes.put(section, size);
        }
    }

    public Set<String> getLeftScanPathList() {
        return leftScanPathList;
    }

    @Override
    protected void finalize() {
        // Drops the EventBus registration made in the constructor.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls onEventAsync handlers on background threads, so several items can be added at
     * once; that is why section and size updates take locks. Messages stamped with an older scan
     * number are dropped, and types not listed here are ignored.
     */
    public void onEventAsync(JunkMessageEvent event) {
        if (event.version != scanId) {
            return;
        }

        JunkInfo info = event.getMessage();
        switch (info.type) {
            case 1: {
                addApkJunkAndNotify(info);
                break;
            }
            case 2: {
                addCacheJunkAndNotify(info);
                break;
            }
            case 4: {
                addMemoryJunkAndNotify(info);
                break;
            }
            case 5: {
                // An entry under the Android/data folder of a package found in the installed-app
                // map is not counted as residual. A null path skips this check and is added.
                if (event.getMessage().path != null
                        && isInstalledAppData(event.getMessage().path)) {
                    break;
                }
                addResidualJunkAndNotify(info);
                break;
            }
            case 10: {
                addAdCacheJunkAndNotify(info);
                break;
            }
        }
    }

    /**
     * 判断是否是已安装App的data，是-》返回true，否则false
     */
    private boolean isInstalledAppData(String path) {
        try {
            // Each storage root's Android/data folder is checked in turn; any exception here ends
            // the check with false.
            List<String> paths = StoragePaths.getSearchPathList(appContext);
            for (String p : paths) {
                p = p + "/Android/data/";
                // The length test skips the Android/data folder itself. Example: root
                // /storage/emulated/0 with path /storage/emulated/0/Android/data/pkg.name/cache
                // gives left = pkg.name/cache, and the package pkg.name is looked up. The path
                // /storage/emulated/0/Android/data/pkg.name gives left = pkg.name directly.
                if (path.startsWith(p) && path.length() > p.length()) {
                    String left = path.substring(p.length());
                    if (left.indexOf("/") == -1) {//包名目录本身
                        if (InstalledApps.getInstance(appContext).getInstalledAppMap().containsKey(left)) {
                            return true;
                        }
                    } else {
                        String packageName = left.substring(0, left.indexOf("/"));
                        if (InstalledApps.getInstance(appContext).getInstalledAppMap().containsKey(packageName)) {
                            return true;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * startScan holds scanJobsLock while it registers and starts jobs. Because of that, a job that
     * finishes quickly waits here until all its sibling jobs are in the map, and cannot empty the
     * map early.
     */
    public void onEventAsync(JobFinishedEvent event) {
        if (event.version != scanId) {
            return;
        }

        synchronized (scanJobsLock) {
            // Duplicate finish events for the same job are ignored, because the job has already
            // been removed. The version is checked again under the lock: a new scan may have
            // refilled the map since the check above.
            if (event.version == scanId && scanJobs.get(event.jobType) != null) {
                scanJobs.remove(event.jobType);

                // Section ends are checked after every removal, so a section can be reported
                // finished while other jobs still run.
                notifyFinishedSections();
                if (scanJobs.size() == 0) { //所有扫描任务都已结束
                    if (listener != null) {
                        //记录当前扫描编号，回调时编号未变才清理listener和扫描状态
                        final int scanIdAtStart = scanId;
                        TaskUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && scanIdAtStart == scanId) {
                                    listener.onScanEnd(scanId);
                                }
                                // The scanning flag is reset only here. The runnable is posted
                                // only when a listener is set, so without a listener, scanning
                                // stays true after the last job ends.
                                if (scanIdAtStart == scanId) {
                                    listener = null;
                                    scanning.set(false); //扫描完全结束
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps finished job types to listener section keys. Key 1 ends when job 1 is gone, key 5 when
     * job 3 is gone, keys 3 and 4 when jobs 1 and 4 are gone, and key 2 when jobs 1, 2 and 4 are
     * gone. A job type that was never started counts as gone. For example, a scan with only job 1
     * reports all five keys when that job finishes.
     */
    private void notifyFinishedSections() {
        synchronized (scanJobsLock) {
            if (scanJobs.get(1) == null) {
                notifySectionEnd(1);
            }
            if (scanJobs.get(3) == null) {
                notifySectionEnd(5);
            }
            if (scanJobs.get(1) == null && scanJobs.get(4) == null) {
                notifySectionEnd(3);
                notifySectionEnd(4);
            }
            if (scanJobs.get(1) == null && scanJobs.get(2) == null && scanJobs.get(4) == null) {
                notifySectionEnd(2);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. There is no version check, so a path event from a
     * stopped job is passed on with the current scan number.
     */
    public void onEventMainThread(PathScannedEvent event) {
        if (this.listener != null) {
            this.listener.onSucScanOnePath(scanId, event.path);
        }
    }

    private void addApkJunkAndNotify(JunkInfo info) {
        addApkJunk(info);
        // The update is posted whether or not the node was added.
        notifyJunkUpdate(info.type);
    }

    /**
     * Unlike the other adders, this keeps the item's own checked state, so unchecked APKs are
     * listed too. The size is counted, under key 1, only after the node lands in its section.
     */
    private void addApkJunk(JunkInfo info) {
        JunkLeafNode leaf = new JunkLeafNode();
        leaf.setContent(info);
        leaf.setCheckStatus(info.checked);
        if (addToSectionByType(leaf)) {
            long totalScanSizeBefore = totalJunkSize.get();
            totalJunkSize.addAndGet(info.size); //注意：二者相加有越界溢出的可能
            // A negative total after the add means the long sum wrapped; the branch below only
            // logs and keeps the total as it is.
            if (totalJunkSize.get() < 0) {
                Log.d("MainAvtivity", "addApkJunk: mTotalScanSizeBefore-" + totalScanSizeBefore);
                Log.d("MainAvtivity", "addApkJunk: junk-" + info);
                Log.d("MainAvtivity", "addApkJunk: junk size-" + info.size);
                Log.d("MainAvtivity", "addApkJunk: mTotalScanSize-" + info.size);
            }
            addSectionJunkSize(1, info.size);
        }
    }

    private void addAdCacheJunkAndNotify(JunkInfo info) {
        addAdCacheJunk(info);
        notifyJunkUpdate(info.type);
    }

    private void addAdCacheJunk(JunkInfo info) {
        // Only checked items count. Only kind 2 gets a leaf node, but every checked item's size
        // goes to the total and to key 4, whether or not a node was added.
        if (info.checked) {
            if (info.kind == 2) {
                JunkLeafNode leaf = new JunkLeafNode();
                leaf.setContent(info);
                leaf.setCheckStatus(true);
                addToSectionByType(leaf);
            }
            long totalScanSizeBefore = totalJunkSize.get();
            totalJunkSize.addAndGet(info.size); //注意：二者相加有越界溢出的可能
            if (totalJunkSize.get() < 0) {
                Log.d("MainAvtivity", "addAdCacheJunk: mTotalScanSizeBefore-" + totalScanSizeBefore);
                Log.d("MainAvtivity", "addAdCacheJunk: junk-" + info);
                Log.d("MainAvtivity", "addAdCacheJunk: junk size-" + info.size);
                Log.d("MainAvtivity", "addAdCacheJunk: mTotalScanSize-" + info.size);
            }
            addSectionJunkSize(4, info.size);
        }
    }

    private void addCacheJunkAndNotify(JunkInfo info) {
        addCacheJunk(info);
        notifyJunkUpdate(info.type);
    }

    private void addCacheJunk(JunkInfo info) {
        // Only checked items are handled. Kind 2 becomes a leaf placed by category. Any other kind
        // becomes a group, whose children come from info.files only for category 1. In every
        // checked case the size goes to the total and to key 2, even when the kind-2 branch found
        // no list.
        if (info.checked) {
            JunkNode node;
            if (info.kind == 2) {
                node = new JunkLeafNode();
                ((JunkLeafNode) node).setContent(info);
                node.setCheckStatus(true);
                // Kind-2 items are placed only while the list exists. All of them go to section 0,
                // because getSectionIndex maps cache type 2 to index 0.
                if (junkList != null && junkList.size() > 0) {
                    // System cache categories 1 and 7 get the system cache title and go to the top
                    // of the cache section.
                    if (info.category == 1 || info.category == 7) {
                        info.title = appContext.getString(ResourceIds.StringIds.junk_system_cache);
                        info.subtitle = appContext.getString(ResourceIds.StringIds.junk_system_cache);
                        addToSection(node, 0);
                    } else if (info.category == 41) {
                        if (junkList.get(0).getItems().size() == 0) {
                            info.title = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            info.subtitle = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            addToSectionByType(node);
                        } else if (junkList.get(0).getItems().get(0).getContent().category == 1
                                || junkList.get(0).getItems().get(0).getContent().category == 7) {
                            info.title = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            info.subtitle = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            //第一项是系统缓存时，排在它后面
                            addToSection(node, 1);
                        }
                        else {
                            info.title = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            info.subtitle = appContext.getString(ResourceIds.StringIds.junk_customscan_title);
                            addToSection(node, 0);
                        }
                    } else {
                        addToSectionByType(node);
                    }
                }
            } else {
                JunkGroupNode group = new JunkGroupNode();
                // Only category-1 groups get children from info.files; groups of other categories
                // are added with no children.
                if (info.category == 1) {
                    info.subtitle = appContext.getString(ResourceIds.StringIds.junk_system_cache);
                    info.title = appContext.getString(ResourceIds.StringIds.junk_system_cache);
                    for (JunkFile junkFile : info.files) {
                        group.add(toJunkContent(junkFile));
                    }
                }
                group.setContent(info);
                group.setCheckStatus(true);
                addToSectionByType(group);
            }

            long totalScanSizeBefore = totalJunkSize.get();
            totalJunkSize.addAndGet(info.size); //注意：二者相加有越界溢出的可能
            if (totalJunkSize.get() < 0) {
                Log.d("MainAvtivity", "addCacheJunk: mTotalScanSizeBefore-" + totalScanSizeBefore);
                Log.d("MainAvtivity", "addCacheJunk: junk-" + info);
                Log.d("MainAvtivity", "addCacheJunk: junk size-" + info.size);
                Log.d("MainAvtivity", "addCacheJunk: mTotalScanSize-" + info.size);
            }
            addSectionJunkSize(2, info.size);
        }
    }


    private void addMemoryJunk(JunkInfo info) {
        // Only checked items are handled. The whole step, counting included, runs only when
        // junkList has more than four sections. Each node in section index 4 whose title equals
        // the new item's title gets its size added, and the section total grows by the same
        // amount. With no match, the leaf goes first if it is expandable and is appended
        // otherwise.
        if (info.checked) {
            JunkLeafNode leaf = new JunkLeafNode();
            leaf.setContent(info);
            leaf.setCheckStatus(true);

            if (junkList != null && junkList.size() > 4) {
                //同名的项合并大小
                boolean isNewJunk = true;
                for (JunkNode<JunkInfo> junkNode : junkList.get(4).items) {
                    if (junkNode.getContent().title.equals(info.title)) {
                        JunkInfo junk = junkNode.getContent();
                        junk.size += info.size;
                        isNewJunk = false;
                    }
                }

                if (isNewJunk) {
                    if (leaf.getContent().expandable)  //是否为可展开的
                        addToSection(leaf, 0);
                    else
                        addToSectionByType(leaf);
                } else {
                    junkList.get(4).getContent().size += info.size;
                }

                long totalScanSizeBefore = totalJunkSize.get();
                totalJunkSize.addAndGet(info.size); //注意：二者相加有越界溢出的可能
                if (totalJunkSize.get() < 0) {
                    Log.d("MainAvtivity", "addMemoryJunk: mTotalScanSizeBefore-" + totalScanSizeBefore);
                    Log.d("MainAvtivity", "addMemoryJunk: junk-" + info);
                    Log.d("MainAvtivity", "addMemoryJunk: junk size-" + info.size);
                    Log.d("MainAvtivity", "addMemoryJunk: mTotalScanSize-" + info.size);
                }
                // The size goes under key 5, which matches the key getSectionKeyForType gives
                // memory type 4.
                addSectionJunkSize(5, info.size);
            }
        }
    }

    private void addMemoryJunkAndNotify(JunkInfo info) {
        addMemoryJunk(info);
        notifyJunkUpdate(info.type);
    }

    private void addResidualJunk(JunkInfo info) {
        // Each residual entry gets its own path node, whose path list starts with info.path. Its
        // size is counted under key 3 only if the node was added.
        PathJunkNode pathNode = new PathJunkNode();
        pathNode.setContent(info);
        pathNode.setCheckStatus(true);
        pathNode.getPathList().add(info.path);
        if (addToSectionByType(pathNode)) {
            long totalScanSizeBefore = totalJunkSize.get();
            totalJunkSize.addAndGet(info.size); //注意：二者相加有越界溢出的可能
            if (totalJunkSize.get() < 0) {
                Log.d("MainAvtivity", "addResidualJunk: mTotalScanSizeBefore-" + totalScanSizeBefore);
                Log.d("MainAvtivity", "addResidualJunk: junk-" + info);
                Log.d("MainAvtivity", "addResidualJunk: junk size-" + info.size);
                Log.d("MainAvtivity", "addResidualJunk: mTotalScanSize-" + info.size);
            }
            addSectionJunkSize(3, info.size);
        }
    }

    private void addResidualJunkAndNotify(JunkInfo info) {
        addResidualJunk(info);
        notifyJunkUpdate(info.type);
    }

    /**
     * Marks the scanner busy at once, then loads rules and builds jobs in a Runnable queued
     * through TaskUtil. scanTypes is a bit mask: 1 file, 4 cache, 8 residual, 0x10 ad cache; bit 2
     * builds nothing. Example: 0x0D builds file, cache and residual jobs, while 0x10 builds only
     * the ad cache job. With no recognised bit, the map stays empty, so no finish event finds a
     * job to remove and onScanEnd is not posted.
     */
    public void startScan(final int scanTypes, final JunkScanListener scanListener) {
        scanning.set(true);

        TaskUtil.scheduleInQueue(new Runnable() {
            @Override
            public void run() {

                Logger.d("junk_clean_jar", "startScan begin");
                List<String> pathList = null;
                Map<String, CustomFolder> customFolderMap = null;
                HashSet<String> rootDirInfo = null;
                HashSet<String> ignorePathInfo = null;
                Map<String, List<CleanRules.CacheRule>> cachesMap = null;
                Map<String, List<CleanRules.ResidualRule>> residualMap = null;

                // Rules are loaded first, because the maps read from CleanRules below come from
                // them.
                CleanRules.getInstance().loadRules(appContext);
                pathList = StoragePaths.getSearchPathList(appContext);
                customFolderMap = CleanRules.getInstance().getCustomFolder();
                rootDirInfo = new HashSet<>();
                // Fresh sets are made for each scan. The same ignorePathInfo instance is handed to
                // the file, cache and residual jobs, so they share its contents.
                ignorePathInfo = new HashSet<>();
                cachesMap = CleanRules.getInstance().getCachesMap();
                residualMap = CleanRules.getInstance().getResidualMap();

                List<ScanJob> jobs = new ArrayList<ScanJob>();
                if ((scanTypes & 1) > 0) {
                    FileScanner fileScanner = new FileScanner(appContext);
                    fileScanner.setRootDirInfo(rootDirInfo);
                    fileScanner.setSearchPathList(pathList);
                    fileScanner.setCustomFolderMap(customFolderMap);
                    fileScanner.setIgnorePathInfo(ignorePathInfo);
                    jobs.add(fileScanner);
                }

                if ((scanTypes & 4) > 0) {
                    CacheScanner cacheScanner = new CacheScanner(appContext);
                    cacheScanner.setSearchPathList(pathList);
                    cacheScanner.setIgnorePathInfo(ignorePathInfo);
                    cacheScanner.setCachesMap(cachesMap);
                    jobs.add(cacheScanner);
                }
                if ((scanTypes & 8) > 0) {
                    ResidualScanner residualScanner = new ResidualScanner(appContext);
                    residualScanner.setSearchPathList(pathList);
                    residualScanner.setIgnorePathInfo(ignorePathInfo);
                    residualScanner.setCachesMap(cachesMap);
                    residualScanner.setResidualMap(residualMap);
                    jobs.add(residualScanner);
                }
                if ((scanTypes & 0x10) > 0) {
                    jobs.add(new AdCacheScanner(appContext));
                }

                // The lock is held across the reset, registration and start. That keeps
                // JobFinishedEvent handling for the new number waiting until every job is in the
                // map. Each job gets its version before start, so its events carry the new number.
                synchronized (scanJobsLock) {
                    beforeScanStart();
                    // Set only after beforeScanStart, so the interruption callback reaches the old
                    // listener and not this one.
                    listener = scanListener;
                    scanJobs.clear();
                    for (ScanJob job : jobs) {
                        scanJobs.put(job.jobType(), job);
                        job.setVersion(scanId);
                        job.start();
                    }
                    afterScanStart();
                }

                Logger.d("junk_clean_jar", "startScan end");
            }
        });
    }

    /**
     * Returns the live list object with no copy. Each new scan replaces it, so a caller must fetch
     * it again to see the new scan's sections.
     */
    public List<JunkSection> getJunkList() {
        return junkList;
    }

}
