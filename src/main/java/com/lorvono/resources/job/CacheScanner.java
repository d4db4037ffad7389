package com.lorvono.resources.job;

import android.content.Context;

import com.android.apps.cleanrules.CleanRules;
import com.lorvono.resources.scan.InstalledApps;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache folders that the rules name for installed apps (type 2). They are found when the map is
 * set, before any job of the scan starts, and go into the shared ignore set so that FileScanner
 * leaves them out whatever order the jobs run in.
 */
public class CacheScanner extends ScanJob {
    private Map<String, List<CleanRules.CacheRule>> cachesMap = new HashMap<String, List<CleanRules.CacheRule>>();

    public CacheScanner(Context context) {
        super(context);
    }

    @Override
    public int jobType() {
        return 2;
    }

    /**
     * Runs on the caller's thread before the jobs start. A path named by several rules or roots is
     * listed once, because add returns false for a path already in the set.
     */
    public void setCachesMap(Map<String, List<CleanRules.CacheRule>> map) {
        cachesMap = map;
        Map<String, ?> installed = InstalledApps.getInstance(context).getInstalledAppMap();
        for (String root : searchPathList) {
            for (Map.Entry<String, List<CleanRules.CacheRule>> e : cachesMap.entrySet()) {
                // Only installed packages are handled here; ResidualScanner lists caches of
                // packages that are not installed.
                if (!installed.containsKey(e.getKey())) {
                    continue;
                }
                for (CleanRules.CacheRule rule : e.getValue()) {
                    File f = new File(root, rule.path);
                    // A missing or empty folder is neither listed nor added to the ignore set, so
                    // FileScanner still walks it.
                    if (f.exists() && sizeOf(f) > 0 && ignorePathInfo.add(f.getAbsolutePath())) {
                        rows.add(item(2, f, rule.label, rule.packageName));
                    }
                }
            }
        }
    }
}
