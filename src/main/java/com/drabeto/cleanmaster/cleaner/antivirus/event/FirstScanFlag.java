package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted by JunkScanManager.scanJunks: true when a new scan starts, false when the stored result
 * (or the deleted-all state) stands and no scan runs.
 */
public class FirstScanFlag {
    private final boolean firstScan;

    /**
     * True is posted only after a new scan has been started.
     */
    public FirstScanFlag(boolean firstScan) {
        this.firstScan = firstScan;
    }

    public boolean isFirstScan() {
        return firstScan;
    }
}
