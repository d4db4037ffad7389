package com.lorvono.resources.job;

import android.content.Context;

import com.lorvono.resources.event.JobFinishedEvent;
import com.lorvono.resources.event.JunkMessageEvent;
import com.lorvono.resources.event.PathScannedEvent;
import com.lorvono.resources.log.Logger;
import com.lorvono.resources.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A scan on its own thread. Everything it posts carries its version, and it posts
 * JobFinishedEvent once at its end, even when stopped.
 */
public abstract class ScanJob extends Thread {
    protected final Context context;
    /**
     * Volatile because stopJob sets it from another thread while the scan loop reads it.
     */
    protected volatile boolean stopped = false;
    private volatile int version;
    protected List<String> searchPathList = new ArrayList<String>();
    protected HashSet<String> ignorePathInfo = new HashSet<String>();
    /** Rows a job finds while it is set up, before any job of the scan starts; scan() posts them. */
    protected final List<JunkInfo> rows = new ArrayList<JunkInfo>();

    public ScanJob(Context context) {
        this.context = context;
    }

    public abstract int jobType();

    /**
     * Posts the rows found at set-up. Rows added before start() are seen here, because start
     * happens-before everything the new thread does.
     */
    protected void scan() {
        for (JunkInfo info : rows) {
            post(info);
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void stopJob() {
        stopped = true;
    }

    public void setSearchPathList(List<String> list) {
        searchPathList = list;
    }

    public void setIgnorePathInfo(HashSet<String> ignore) {
        ignorePathInfo = ignore;
    }

    @Override
    public void run() {
        try {
            scan();
        } catch (Exception e) {
            Logger.d("junk_clean_jar", getClass().getSimpleName() + " failed: " + e);
        } finally {
            // Posted every time, also after a stop or a failure, so each job reports its end
            // exactly once.
            EventBus.getDefault().post(new JobFinishedEvent(version, jobType()));
        }
    }

    protected void post(JunkInfo info) {
        // Nothing is posted after stopJob except the finish event.
        if (!stopped) {
            EventBus.getDefault().post(new JunkMessageEvent(version, info));
        }
    }

    protected void postPath(String path) {
        if (!stopped) {
            EventBus.getDefault().post(new PathScannedEvent(path));
        }
    }

    /** A checked single item (kind 2) of the given type for a file or folder. */
    protected static JunkInfo item(int type, File f, String name, String packageName) {
        JunkInfo info = new JunkInfo();
        info.type = type;
        info.kind = 2;
        info.checked = true;
        info.name = name;
        info.packageName = packageName;
        info.path = f.getAbsolutePath();
        info.size = sizeOf(f);
        return info;
    }

    /**
     * Size in bytes, summed over every file below a folder. An unreadable folder counts 0, and so
     * does a missing file.
     */
    protected static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }
}
