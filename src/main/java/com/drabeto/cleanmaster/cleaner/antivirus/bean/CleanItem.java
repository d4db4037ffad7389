package com.drabeto.cleanmaster.cleaner.antivirus.bean;

import android.content.pm.PackageItemInfo;

/**
 * A row of the app-lock lists: an app (packageName set) or a group header (type only). Types: 9
 * locked header, 8 locked app, 7 important header, 6 important app, 5 system header, 4 system app,
 * 3 installed header, 1 installed app. Sorting puts each header right above its apps.
 */
public class CleanItem implements Comparable<CleanItem> {
    public String title;
    public String packageName;
    public int type;
    public boolean pinned;
    public int priority;

    public CleanItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public CleanItem(String title, PackageItemInfo info, int type) {
        this(title, type);
        this.packageName = info.packageName;
    }

    public CleanItem(String title, PackageItemInfo info, int type, boolean pinned) {
        this(title, info, type);
        this.pinned = pinned;
    }

    public CleanItem(String title, PackageItemInfo info, int type, int priority, boolean pinned) {
        this(title, info, type, pinned);
        this.priority = priority;
    }

    public boolean isApp() {
        return packageName != null;
    }

    /** Type descending, then pinned first, then priority, then title. */
    @Override
    public int compareTo(CleanItem o) {
        if (type != o.type) {
            // The smaller type sorts later, so 9 comes before 8 and each header lands above its
            // apps. Types are small, so the subtraction cannot overflow.
            return o.type - type;
        }
        if (pinned != o.pinned) {
            // Within one type, pinned items come first.
            return pinned ? -1 : 1;
        }
        if (priority != o.priority) {
            // A lower priority number sorts first.
            return priority - o.priority;
        }
        // String.valueOf turns a null title into "null", so items without a title still compare
        // without throwing.
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(o.title));
    }

    /** Apps are equal by package, headers by type. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CleanItem)) {
            return false;
        }
        CleanItem other = (CleanItem) o;
        // An app never equals a header. Two headers are equal when they have the same type.
        return isApp() ? packageName.equals(other.packageName) : !other.isApp() && type == other.type;
    }

    @Override
    public int hashCode() {
        // Matches equals: apps hash by package and headers by type.
        return isApp() ? packageName.hashCode() : type;
    }
}
