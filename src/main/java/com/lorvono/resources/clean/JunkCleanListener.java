package com.lorvono.resources.clean;

/**
 * Progress of JunkCleaner.doJunkClean, on the UI thread.
 */
public interface JunkCleanListener {
    /** The node is done; size is the bytes it stood for (capped at Integer.MAX_VALUE). */
    void onJunkCleanItemEnd(int size);

    /** One path of the node was deleted; deleteCount counts the node's deleted paths so far. */
    void onJunkDeletePath(int deleteCount, String path);
}
