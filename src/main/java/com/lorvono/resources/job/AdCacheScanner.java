package com.lorvono.resources.job;

import android.content.Context;

import com.android.apps.cleanrules.CleanRules;
import com.lorvono.resources.util.StoragePaths;

import java.io.File;
import java.util.Map;

/**
 * Cache folders of ad SDKs that the rules name (type 10), on every storage root.
 */
public class AdCacheScanner extends ScanJob {

    public AdCacheScanner(Context context) {
        super(context);
    }

    @Override
    public int jobType() {
        return 10;
    }

    @Override
    protected void scan() {
        Map<String, String> adFolders = CleanRules.getInstance().getAdCacheMap();
        for (String root : StoragePaths.getSearchPathList(context)) {
            for (Map.Entry<String, String> e : adFolders.entrySet()) {
                File f = new File(root, e.getKey());
                if (!stopped && f.exists()) {
                    post(item(10, f, e.getValue(), null));
                }
            }
        }
    }
}
