package com.lorvono.resources.job;

import android.content.Context;

import com.android.apps.cleanrules.CleanRules;
import com.lorvono.resources.scan.InstalledApps;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leftovers of apps that are not installed (type 5): folders the rules name when none of their
 * packages is installed, cache folders of packages that are not installed (unless inside a folder
 * already found), and Android/data folders of packages that are not installed. They are found when
 * the residual map is set, before any job of the scan starts, and go into the shared ignore set so
 * that FileScanner leaves them out whatever order the jobs run in.
 */
public class ResidualScanner extends ScanJob {
    private Map<String, List<CleanRules.CacheRule>> cachesMap = new HashMap<String, List<CleanRules.CacheRule>>();
    private Map<String, List<CleanRules.ResidualRule>> residualMap = new HashMap<String, List<CleanRules.ResidualRule>>();

    public ResidualScanner(Context context) {
        super(context);
    }

    @Override
    public int jobType() {
        return 4;
    }

    public void setCachesMap(Map<String, List<CleanRules.CacheRule>> map) {
        cachesMap = map;
    }

    /**
     * Each root gets three passes in this order: rule folders, then cache folders, then
     * Android/data. A path claimed by an earlier pass is not listed again by a later one.
     */
    public void setResidualMap(Map<String, List<CleanRules.ResidualRule>> map) {
        residualMap = map;
        Map<String, ?> installed = InstalledApps.getInstance(context).getInstalledAppMap();
        List<String> found = new ArrayList<String>();
        for (String root : searchPathList) {
            for (Map.Entry<String, List<CleanRules.ResidualRule>> e : residualMap.entrySet()) {
                File f = new File(root, e.getKey());
                // A folder already in the shared ignore set is skipped.
                if (!f.exists() || ignorePathInfo.contains(f.getAbsolutePath())) {
                    continue;
                }
                boolean owned = false;
                for (CleanRules.ResidualRule rule : e.getValue()) {
                    // One installed package among a folder's rules is enough to keep the folder.
                    owned |= installed.containsKey(rule.packageName);
                }
                if (!owned) {
                    // The first rule's label and package stand for the whole folder.
                    CleanRules.ResidualRule rule = e.getValue().get(0);
                    // The trailing slash makes the prefix test match only paths below the folder:
                    // "/a/b/" does not take in "/a/bc".
                    found.add(f.getAbsolutePath() + "/");
                    ignorePathInfo.add(f.getAbsolutePath());
                    rows.add(item(5, f, rule.label, rule.packageName));
                }
            }
            for (Map.Entry<String, List<CleanRules.CacheRule>> e : cachesMap.entrySet()) {
                for (CleanRules.CacheRule rule : e.getValue()) {
                    File f = new File(root, rule.path);
                    // found holds folders of every root scanned so far, so a cache inside any of
                    // them is skipped.
                    if (!installed.containsKey(e.getKey()) && f.exists() && !inside(f, found)
                            && ignorePathInfo.add(f.getAbsolutePath())) {
                        rows.add(item(5, f, rule.label, rule.packageName));
                    }
                }
            }
            // This is null when the folder is missing or unreadable.
            File[] data = new File(root, "Android/data").listFiles();
            if (data != null) {
                for (File f : data) {
                    // Any data folder whose name is not an installed package is listed, labelled
                    // by that name.
                    if (f.isDirectory() && !installed.containsKey(f.getName())
                            && ignorePathInfo.add(f.getAbsolutePath())) {
                        rows.add(item(5, f, f.getName(), f.getName()));
                    }
                }
            }
        }
    }

    private static boolean inside(File f, List<String> folders) {
        for (String folder : folders) {
            if (f.getAbsolutePath().startsWith(folder)) {
                return true;
            }
        }
        return false;
    }
}
