package com.lorvono.resources.model;

/**
 * A single item (an APK, a cache or ad-cache folder); cleaning deletes its path.
 */
public class JunkLeafNode extends JunkNode<JunkInfo> {
}
