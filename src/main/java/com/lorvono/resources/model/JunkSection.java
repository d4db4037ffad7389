package com.lorvono.resources.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the junk list. items and children are the same list; nodes are added from
 * several event threads, so the adds are synchronized.
 */
public class JunkSection extends JunkNode<SectionInfo> {
    public final List<JunkNode<JunkInfo>> items = new ArrayList<JunkNode<JunkInfo>>();
    /**
     * This is the same list object as items, so an add shows under both names.
     */
    public final List<JunkNode<JunkInfo>> children = items;
    public boolean expanded;
    /** 0 none checked, 1 some, 2 all. */
    public int checkType;

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void open() {
        expanded = true;
    }

    public void close() {
        expanded = false;
    }

    public List<JunkNode<JunkInfo>> getItems() {
        return items;
    }

    public List<?> getDisplayItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public synchronized void add(JunkNode node) {
        items.add(node);
    }

    /**
     * Group nodes pick this overload; like the other add, it appends at the end.
     */
    public synchronized void add(JunkGroupNode node) {
        items.add(node);
    }

    @SuppressWarnings("unchecked")
    public synchronized void add(JunkNode node, int position) {
        // A position past the end appends instead of throwing: position 9 with 3 items adds at
        // index 3.
        items.add(Math.min(position, items.size()), node);
    }
}
