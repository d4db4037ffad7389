package com.drabeto.cleanmaster.cleaner.antivirus.bean;

/**
 * A running or installed app found by RunningAppScanner: name is the package, path the label and
 * count the pid (below API 26 only).
 */
public class ScanResult {
    public String name;
    public String path;
    public int count;
    public boolean selected;
    public boolean checked;
    public String packageName;
}
