package com.lorvono.resources.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.SparseArray;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.JunkTree;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.lorvono.resources.clean.JunkCleaner;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.lorvono.resources.task.TaskUtil;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Events events = new Events();
    private Application app;
    private File root;

    /**
     * EventBus finds these subscribers by their onEventMainThread names. They record first-scan
     * flags and finish states in arrival order.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public void onEventMainThread(FirstScanFlag e) {
            got.add(e);
        }

        public void onEventMainThread(FinishState e) {
            got.add(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder("sdcard");
        // External storage points at a temporary folder, so the scan sees only the files written
        // here.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // QQ is installed: its rule folder is cache, not residual; com.gone.app is not installed
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
        // Distinct sizes let each section total show exactly which files it counted.
        write("Download/old.apk", 1000);
        write("tencent/MobileQQ/diskcache/img.bin", 2000);
        write("Android/data/com.gone.app/files/save.dat", 3000);
        write("GDTDOWNLOAD/ad.bin", 4000);
        // the rule folder of an app that is not installed is residual
        write("xunlei/dl/part.bin", 500);
        // a log inside that folder belongs to its row only, not to a "Log files" row as well
        write("xunlei/sync.log", 300);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        // Scanner and manager come from getInstance, so their state is reset between tests.
        JunkTree.resetEngine();
    }

    private void write(String path, int size) throws Exception {
        JunkTree.write(root, path, size);
    }

    private JunkScanManager scan() throws Exception {
        JunkScanManager manager = JunkScanManager.getInstance(app);
        manager.scanJunks();
        // A scan's first event is its FirstScanFlag and its last is its FinishState.
        assertTrue(((FirstScanFlag) events.got.get(0)).isFirstScan());
        // Results reach the UI through the main looper, so waiting idles it. The wait is bounded
        // at 1000 rounds of 10 ms.
        for (int i = 0; i < 1000 && manager.isInScaning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((FinishState) events.got.get(events.got.size() - 1)).isAllFinish());
        return manager;
    }

    /**
     * Checks the section's item count and that the item ending with path has that size. Otherwise
     * it fails naming the path.
     */
    private static void has(JunkSection section, int count, String path, long size) {
        assertEquals(count, section.getItems().size());
        for (JunkNode<JunkInfo> node : section.getItems()) {
            if (node.getContent().path.endsWith(path)) {
                assertEquals(size, node.getContent().size);
                return;
            }
        }
        throw new AssertionError(path);
    }

    /**
     * Acts as a barrier for work already queued in TaskUtil, assuming the queue runs tasks in
     * order. It fails after 10 seconds.
     */
    private static void awaitQueue() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TaskUtil.scheduleInQueue(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Starts a scan and waits until all its jobs have finished; its end then waits on the main looper. */
    private static void scanUntilJobsEnd(JunkScanner scanner, List<Object> ends) throws Exception {
        // The proxy records only the onScanEnd argument. Every other callback just returns null.
        scanner.startScan(0x10, (JunkScanListener) Proxy.newProxyInstance(JunkScanListener.class.getClassLoader(),
                new Class<?>[] {JunkScanListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onScanEnd")) {
                        ends.add(args[0]);
                    }
                    return null;
                }));
        awaitQueue();
        // The job map is private, so it is read by reflection and checked under the scanner's own
        // lock.
        Field jobs = JunkScanner.class.getDeclaredField("scanJobs");
        Field lock = JunkScanner.class.getDeclaredField("scanJobsLock");
        jobs.setAccessible(true);
        lock.setAccessible(true);
        for (int i = 0; i < 1000; i++) {
            synchronized (lock.get(scanner)) {
                if (((SparseArray<?>) jobs.get(scanner)).size() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("jobs still running");
    }

    /**
     * The first scan's end is still posted to the main looper when the second scan starts, so only
     * the second end reaches its listener.
     */
    @Test
    public void aScanStartedBeforeTheLastScansEndReachedTheUiIsToldOfItsOwnEndOnly() throws Exception {
        JunkScanner scanner = JunkScanner.getInstance(app);
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        scanUntilJobsEnd(scanner, first);
        scanUntilJobsEnd(scanner, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isEmpty());
        assertEquals(1, second.size());
    }

    @Test
    public void scanFindsEachKindInItsSection() throws Exception {
        JunkScanManager manager = scan();
        List<JunkSection> sections = manager.getJunkList();
        // Because QQ is installed, its rule folder counts as cache.
        has(sections.get(0), 1, "/tencent/MobileQQ/diskcache", 2000);
        has(sections.get(1), 1, "/Download/old.apk", 1000);
        has(sections.get(2), 2, "/Android/data/com.gone.app", 3000);
        // The residual section holds the uninstalled package's data, plus xunlei at 500 + 300 =
        // 800 including its log.
        has(sections.get(2), 2, "/xunlei", 800);
        has(sections.get(3), 1, "/GDTDOWNLOAD", 4000);
        JunkScanner scanner = JunkScanner.getInstance(app);
        // Section numbers do not follow list order: 2 is the cache row (2000), 1 the apk row
        // (1000), 3 residual at 3000 + 800 = 3800.
        assertEquals(2000, scanner.getSectionJunkSize(2));
        assertEquals(1000, scanner.getSectionJunkSize(1));
        assertEquals(3800, scanner.getSectionJunkSize(3));
        assertEquals(4000, scanner.getSectionJunkSize(4));
        // every file written is junk, each counted once
        assertEquals(10800, manager.getJunkSize());
    }

    @Test
    public void cleaningDeletesFilesAndAFullCleanStopsTheNextScan() throws Exception {
        JunkScanManager manager = scan();
        // Removing the node from its section keeps it out of the full clean below.
        JunkNode<JunkInfo> apk = manager.getJunkList().get(1).getItems().remove(0);
        JunkCleaner.getInstance(app).doJunkClean(apk, apk.getContent().type, true, null);
        // The manager's total drops by the reported size: 10800 - 1000 = 9800.
        manager.setDeleteSize(apk.getContent().size);
        awaitQueue();
        assertFalse(new File(root, "Download/old.apk").exists());
        assertTrue(new File(root, "GDTDOWNLOAD/ad.bin").exists());
        assertEquals(9800, manager.getJunkSize());

        // what the clean screens do when everything is selected
        PrefsProvider.getLocalStatShared(app).edit()
                .putLong("galaxy_scan_junk_last_time", System.currentTimeMillis()).apply();
        for (JunkSection section : manager.getJunkList()) {
            for (JunkNode<JunkInfo> node : section.children) {
                JunkCleaner.getInstance(app).doJunkClean(node, node.getContent().type, true, null);
                manager.setDeleteSize(node.getContent().size);
            }
        }
        awaitQueue();
        assertEquals(0, manager.getJunkSize());
        assertFalse(new File(root, "tencent/MobileQQ/diskcache").exists());
        assertFalse(new File(root, "Android/data/com.gone.app").exists());
        assertFalse(new File(root, "GDTDOWNLOAD").exists());
        assertFalse(new File(root, "xunlei").exists());
        assertTrue(new File(root, "tencent/MobileQQ").exists());

        // With everything deleted and the last-scan time just set, scanJunks starts no scan. It
        // posts a single FirstScanFlag that is not first, and no finish state.
        assertTrue(manager.isDeleteAllJunks());
        events.got.clear();
        manager.scanJunks();
        assertFalse(manager.isInScaning());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.got.size());
        assertFalse(((FirstScanFlag) events.got.get(0)).isFirstScan());
    }
}
