package com.lorvono.resources.job;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.apps.cleanrules.model.CustomFolder;
import com.lorvono.resources.ResourceIds;
import com.lorvono.resources.model.JunkFile;
import com.lorvono.resources.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Walks the storage roots: APK files (type 1), temp and log files, empty folders, the thumbnail
 * folder and the custom folders of the rules (type 2, custom ones category 41).
 */
public class FileScanner extends ScanJob {
    private HashSet<String> rootDirInfo = new HashSet<String>();
    private Map<String, CustomFolder> customFolderMap = new HashMap<String, CustomFolder>();
    private final List<JunkFile> tempFiles = new ArrayList<JunkFile>();
    private final List<JunkFile> logFiles = new ArrayList<JunkFile>();
    private final List<JunkFile> emptyFolders = new ArrayList<JunkFile>();

    public FileScanner(Context context) {
        super(context);
    }

    @Override
    public int jobType() {
        return 1;
    }

    public void setRootDirInfo(HashSet<String> rootDirInfo) {
        this.rootDirInfo = rootDirInfo;
    }

    public void setCustomFolderMap(Map<String, CustomFolder> map) {
        customFolderMap = map;
    }

    /**
     * For each root this posts custom folders, then the thumbnail folder, then walks the root. The
     * three file groups are posted once, after all roots, so each group covers every root.
     */
    @Override
    protected void scan() {
        for (String root : searchPathList) {
            // rootDirInfo is the set handed to setRootDirInfo, so its owner also sees the roots
            // scanned.
            rootDirInfo.add(root);
            for (CustomFolder folder : customFolderMap.values()) {
                File f = new File(root, folder.path);
                // Custom folders are posted whenever they exist, even when empty. The thumbnail
                // folder also needs a size above zero.
                if (f.isDirectory()) {
                    JunkInfo info = item(2, f, folder.label, null);
                    info.category = 41;
                    post(info);
                }
            }
            File thumbnails = new File(root, "DCIM/.thumbnails");
            if (thumbnails.isDirectory() && sizeOf(thumbnails) > 0) {
                post(item(2, thumbnails, context.getString(ResourceIds.StringIds.junk_thumbnails_folder), null));
            }
            walk(new File(root));
        }
        postGroup(tempFiles, ResourceIds.StringIds.junk_tempFiles);
        postGroup(logFiles, ResourceIds.StringIds.junk_logFiles);
        postGroup(emptyFolders, ResourceIds.StringIds.junk_empty_folder);
    }

    private void walk(File dir) {
        // Ignored paths are compared as absolute path strings. After a stop, the walk ends at the
        // next folder it enters.
        if (stopped || ignorePathInfo.contains(dir.getAbsolutePath())) {
            return;
        }
        postPath(dir.getAbsolutePath());
        File[] children = dir.listFiles();
        // This is null when the folder can't be read; nothing below it is reported.
        if (children == null) {
            return;
        }
        for (File f : children) {
            // The name is lower-cased so that .APK, .Log and the like match too.
            String name = f.getName().toLowerCase();
            if (ignorePathInfo.contains(f.getAbsolutePath())) {
                continue;
            } else if (f.isDirectory()) {
                String[] list = f.list();
                // A null list means an unreadable folder and does not count as empty. walk then
                // reports its path and stops at the null children.
                if (list != null && list.length == 0) {
                    emptyFolders.add(file(f));
                } else {
                    walk(f);
                }
            } else if (name.endsWith(".apk")) {
                postApk(f);
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                tempFiles.add(file(f));
            } else if (name.endsWith(".log")) {
                logFiles.add(file(f));
            }
        }
    }

    private void postApk(File f) {
        String name = f.getName();
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        // Flags 0 are enough for the package name and application info. The result is null when
        // the file is no valid archive; the item then keeps the file name and has no package name.
        PackageInfo pi = pm.getPackageArchiveInfo(f.getAbsolutePath(), 0);
        if (pi != null && pi.applicationInfo != null) {
            // The archive's application info carries no source paths. Without them, loadLabel
            // cannot read the label from the file's resources.
            pi.applicationInfo.sourceDir = f.getAbsolutePath();
            pi.applicationInfo.publicSourceDir = f.getAbsolutePath();
            name = String.valueOf(pi.applicationInfo.loadLabel(pm));
            packageName = pi.packageName;
        }
        post(item(1, f, name, packageName));
    }

    private static JunkFile file(File f) {
        JunkFile jf = new JunkFile();
        jf.name = f.getName();
        jf.path = f.getAbsolutePath();
        // Folders count 0 bytes, so empty folders add nothing to their group's size.
        jf.size = f.isDirectory() ? 0 : f.length();
        return jf;
    }

    /** Files of one kind as one group item (kind 1) whose files the cleaner deletes. */
    private void postGroup(List<JunkFile> files, int labelId) {
        // A kind with no files gets no item at all.
        if (files.isEmpty()) {
            return;
        }
        JunkInfo info = new JunkInfo();
        info.type = 2;
        info.kind = 1;
        info.checked = true;
        info.name = context.getString(labelId);
        info.title = info.name;
        // A copy is made, so the item has its own list.
        info.files = new ArrayList<JunkFile>(files);
        for (JunkFile f : files) {
            info.size += f.size;
        }
        post(info);
    }
}
