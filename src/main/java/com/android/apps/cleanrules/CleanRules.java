package com.android.apps.cleanrules;

import android.content.Context;

import com.android.apps.cleanrules.model.CustomFolder;
import com.lorvono.resources.ResourceIds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clean rules, read once from the asset cleanrules.txt. Each line is
 * kind|folder|package|label: kind is cache, residual, ad or custom; folder is relative to a
 * storage root; label names a string of ResourceIds.StringIds.
 */
public class CleanRules {
    /**
     * Created eagerly with the class; every caller shares this one set of rules.
     */
    private static final CleanRules instance = new CleanRules();

    /**
     * Set only after the whole file has been read without an exception. A failed read leaves it
     * false, so the next loadRules call reads the file again.
     */
    private boolean loaded = false;
    /** Cache folders by the package that owns them. */
    private final Map<String, List<CacheRule>> cachesMap = new HashMap<String, List<CacheRule>>();
    /** Leftover folders by folder; each lists the packages that may own it. */
    private final Map<String, List<ResidualRule>> residualMap = new HashMap<String, List<ResidualRule>>();
    /**
     * Keyed by folder, so a later custom line for the same folder replaces the earlier one.
     */
    private final Map<String, CustomFolder> customFolder = new HashMap<String, CustomFolder>();
    /** Ad-cache folders, with their labels. */
    private final Map<String, String> adCacheMap = new HashMap<String, String>();

    /**
     * One cache line. The path is relative to a storage root, and the label is already resolved.
     */
    public static class CacheRule {
        public String path;
        public String packageName;
        public String label;
    }

    /**
     * One residual line. Several of these can share a path, one for each package that may own that
     * folder.
     */
    public static class ResidualRule {
        public String path;
        public String packageName;
        public String label;
    }

    public static CleanRules getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers read the file only once. After a successful load,
     * later calls return at once.
     */
    public synchronized void loadRules(Context context) {
        if (loaded) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("cleanrules.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of -1 keeps trailing empty fields, so "ad|a/b||" still splits into 4
                // fields: "ad", "a/b", "" and "". Lines are trimmed first, so an indented "#"
                // still marks a comment.
                String[] f = line.trim().split("\\|", -1);
                // Lines with fewer than 4 fields and comment lines are skipped. A line with an
                // unknown kind passes this check but falls through every branch below.
                if (f.length < 4 || f[0].startsWith("#")) {
                    continue;
                }
                // The label is resolved before the kind is checked, so lines of an unknown kind
                // are looked up too.
                String label = label(context, f[3]);
                if ("cache".equals(f[0])) {
                    CacheRule r = new CacheRule();
                    r.path = f[1];
                    r.packageName = f[2];
                    r.label = label;
                    // A package may own several cache folders; they are kept in file order.
                    listOf(cachesMap, f[2]).add(r);
                } else if ("residual".equals(f[0])) {
                    ResidualRule r = new ResidualRule();
                    r.path = f[1];
                    r.packageName = f[2];
                    r.label = label;
                    // Keyed by folder, not by package.
                    listOf(residualMap, f[1]).add(r);
                } else if ("custom".equals(f[0])) {
                    CustomFolder c = new CustomFolder();
                    c.path = f[1];
                    c.label = label;
                    customFolder.put(f[1], c);
                } else if ("ad".equals(f[0])) {
                    // A later ad line for the same folder replaces the label.
                    adCacheMap.put(f[1], label);
                }
            }
            loaded = true;
        } catch (Exception e) {
            // No rules: the rule-based scans find nothing.
        }
    }

    /**
     * Returns the list stored under key, creating and storing an empty one on first use.
     */
    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    /**
     * Reads the static int field of ResourceIds.StringIds named name and resolves it as a string.
     * An unknown name, a non-int field or a missing string all fall back to the name itself.
     */
    private static String label(Context context, String name) {
        try {
            return context.getString(ResourceIds.StringIds.class.getField(name).getInt(null));
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Returns the live map, not a copy; it stays empty until loadRules succeeds.
     */
    public Map<String, CustomFolder> getCustomFolder() {
        return customFolder;
    }

    /**
     * Live map, keyed by package name.
     */
    public Map<String, List<CacheRule>> getCachesMap() {
        return cachesMap;
    }

    /**
     * Live map, keyed by folder path.
     */
    public Map<String, List<ResidualRule>> getResidualMap() {
        return residualMap;
    }

    /**
     * Live map, from folder path to label.
     */
    public Map<String, String> getAdCacheMap() {
        return adCacheMap;
    }
}
