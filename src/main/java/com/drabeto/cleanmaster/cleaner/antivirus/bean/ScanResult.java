package com.drabeto.cleanmaster.cleaner.antivirus.bean;

/**
 * A running or installed app found by RunningAppScanner, with its package, label and pid (the pid
 * below API 26 only).
 */
public class ScanResult {
    public String packageName;
    public String label;
    /**
     * Stays at its default 0 where it is not set.
     */
    public int pid;
    public boolean selected;
    public boolean checked;
}
