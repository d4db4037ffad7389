package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * The junk size found so far, posted while a junk scan runs.
 */
public class FileSize {
    private final long size;

    /**
     * The value comes from JunkScanManager.getJunkSize, so it is net of cleaned sizes and never
     * negative.
     */
    public FileSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
