package com.drabeto.cleanmaster.cleaner.antivirus.module.junk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.section.SectionedListAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.SubPinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkable junk list: one header per section (title, size, check box) and, while the
 * section is open, one row per displayed node. Check boxes report to the listener, which flips
 * the state and calls back check/uncheck; pos is -1 for a section's title.
 */
public class JunkListAdapter extends SectionedListAdapter {

    public interface OnCheckChangedListener {
        void onCheckChanged(View view, JunkListAdapter adapter, int groupPosition, int pos, boolean checked);

        void onCheckTitleChanged(View view, JunkListAdapter adapter, int groupPosition, int pos);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy. Changes show after notifyDataSetChanged.
     */
    private final List<JunkSection> sections;
    private OnCheckChangedListener onCheckChangedListener;
    private SubPinnedHeaderListView listView;

    public JunkListAdapter(Context context, List<JunkSection> sections) {
        this.context = context;
        this.sections = sections;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.onCheckChangedListener = listener;
    }

    public void setListView(SubPinnedHeaderListView listView) {
        this.listView = listView;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        JunkSection junkSection = sections.get(section);
        // A collapsed section shows only its header row. Item rows come from the display items,
        // not from all items.
        return junkSection.expanded ? junkSection.getDisplayItems().size() : 0;
    }

    @Override
    public Object getItem(int section, int position) {
        // Indexes the same display list counted in getCountForSection.
        return sections.get(section).getDisplayItems().get(position);
    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.junk_list_section_layout, parent, false);
        }
        JunkSection junkSection = sections.get(section);
        // Sums every item, shown or not. Example: nodes of 1, 2 and 3 MB show 6 MB even while the
        // section is collapsed.
        long size = 0;
        for (JunkNode<JunkInfo> node : junkSection.getItems()) {
            size += node.getContent().size;
        }
        ((TextView) convertView.findViewById(R.id.section_title))
                .setText(context.getString(junkSection.getContent().titleId));
        ((TextView) convertView.findViewById(R.id.section_size)).setText(MiscUtils.valueToDiskSize(size));
        ImageView check = convertView.findViewById(R.id.section_check);
        // 2 is all checked, 1 some and any other value none, as setChecked sets them.
        check.setImageResource(junkSection.checkType == 2 ? R.drawable.clean_check_on
                : junkSection.checkType == 1 ? R.drawable.clean_check_part : R.drawable.clean_check_off);
        // Set again on each bind, because a recycled view still holds the listener for its
        // previous section.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.onCheckTitleChanged(v, JunkListAdapter.this, section, -1);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.junk_list_item_layout, parent, false);
        }
        // Display items are nodes whose content is a JunkInfo.
        final JunkNode<?> node = (JunkNode<?>) getItem(section, position);
        JunkInfo info = (JunkInfo) node.getContent();
        ImageView icon = convertView.findViewById(R.id.item_icon);
        if (info.icon != null) {
            icon.setImageDrawable(info.icon);
        } else {
            icon.setImageResource(R.drawable.clean_defaule_junk);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(info.name != null ? info.name : info.title);
        ((TextView) convertView.findViewById(R.id.item_size_text)).setText(MiscUtils.valueToDiskSize(info.size));
        ImageView check = convertView.findViewById(R.id.item_check);
        check.setImageResource(node.checked ? R.drawable.clean_check_on : R.drawable.clean_check_off);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckChangedListener != null) {
                    // Passes the state the user asked for. This adapter does not flip node.checked
                    // itself.
                    onCheckChangedListener.onCheckChanged(v, JunkListAdapter.this, section, position, !node.checked);
                }
            }
        });
        return convertView;
    }

    /**
     * A new list of every checked node, so the caller may clean and remove while iterating it.
     */
    public List<JunkNode<JunkInfo>> getSelectedModel() {
        // Walks all items, so checked nodes in collapsed sections are included too.
        List<JunkNode<JunkInfo>> selected = new ArrayList<>();
        for (JunkSection section : sections) {
            for (JunkNode<JunkInfo> node : section.getItems()) {
                if (node.checked) {
                    selected.add(node);
                }
            }
        }
        return selected;
    }

    public void cleanSelectedJunk(JunkNode<JunkInfo> node) {
        for (JunkSection section : sections) {
            // The node's section is not known, so it is removed from every section's items.
            section.getItems().remove(node);
        }
    }

    /**
     * A title (pos -1) checks all its rows; a row was already checked by the caller. Either way the
     * section's check type follows its rows.
     */
    public void check(int group, int pos) {
        setChecked(group, pos, true);
    }

    public void uncheck(int group, int pos) {
        setChecked(group, pos, false);
    }

    /**
     * With any pos other than -1 no node changes; the section's check type is only recounted.
     */
    private void setChecked(int group, int pos, boolean checked) {
        JunkSection section = sections.get(group);
        int checkedCount = 0;
        for (JunkNode<JunkInfo> node : section.getItems()) {
            if (pos == -1) {
                node.setCheckStatus(checked);
            }
            if (node.checked) {
                checkedCount++;
            }
        }
        // Checked first, so an empty section gets 0 rather than 2, since 0 equals its item count.
        // Example: 2 of 3 checked gives 1; 3 of 3 gives 2.
        if (checkedCount == 0) {
            section.setCheckType(0);
        } else {
            section.setCheckType(checkedCount == section.getItems().size() ? 2 : 1);
        }
    }
}
