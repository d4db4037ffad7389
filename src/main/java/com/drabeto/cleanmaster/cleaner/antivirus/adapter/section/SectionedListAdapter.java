package com.drabeto.cleanmaster.cleaner.antivirus.adapter.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabeto.cleanmaster.cleaner.antivirus.view.SubPinnedHeaderListView;

/**
 * List adapter made of sections: each section is one header row followed by its item rows.
 * Subclasses give the sections, their item counts and views; this class maps list positions to
 * (section, item). Item position -1 marks a header row, sub-item position -1 an item row.
 */
public abstract class SectionedListAdapter extends BaseAdapter
        implements SubPinnedHeaderListView.SectionHeaderAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Each section adds one header row plus its item rows. Example: sections with 2 and 0 items
     * give 3 + 1 = 4 rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * Example with section counts 2 and 0: positions 0 to 2 are section 0 and position 3 is
     * section 1. A position past the last row falls back to section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return 0;
    }

    /**
     * Returns -1 for a header row and 0 for the first item under it. A position outside every
     * section also returns -1, so it reads as a header.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Rows here are headers or items only, so there is no sub-item position.
     */
    public int getSubitemPositionInSectionAndItemForPosition(int position) {
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int itemPosition = getPositionInSectionForPosition(position);
        int section = getSectionForPosition(position);
        // Header rows carry no item, so they yield null.
        return itemPosition == -1 ? null : getItem(section, itemPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the two view type constants, so a recycled header view is never handed to an item
     * row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        // Pinned headers share the row header type, so header views can be reused between the list
        // and the pinned header.
        return HEADER_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int itemPosition = getPositionInSectionForPosition(position);
        if (itemPosition == -1) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, itemPosition, convertView, parent);
    }

    /**
     * Rows have no clickable sub-views, so there is no listener and the resource id is -1.
     */
    @Override
    public SubPinnedHeaderListView.SubViewClickListener getOnSubViewClickListener() {
        return null;
    }

    @Override
    public int getClickSubViewResId() {
        return -1;
    }
}
