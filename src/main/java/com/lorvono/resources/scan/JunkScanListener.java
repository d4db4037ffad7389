package com.lorvono.resources.scan;

/**
 * Callbacks of JunkScanner, on the UI thread except onScanInterrupted.
 */
public interface JunkScanListener {
    void onScanStart(int scanId);

    void onScanInterrupted(int scanId);

    void onScanSectionEnd(int scanId, int sectionKey);

    void onJunkDataUpdate(int scanId, int sectionKey);

    void onScanEnd(int scanId);

    void onSucScanOnePath(int scanId, String path);
}
