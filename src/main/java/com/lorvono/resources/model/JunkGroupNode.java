package com.lorvono.resources.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item made of several files, shown as sub-items.
 */
public class JunkGroupNode extends JunkNode<JunkInfo> {
    /**
     * Sub-items are kept in the order added; duplicates are not checked.
     */
    public List<JunkInfo.ItemInfo> children = new ArrayList<JunkInfo.ItemInfo>();

    public void add(JunkInfo.ItemInfo item) {
        children.add(item);
    }
}
