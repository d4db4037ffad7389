package com.drabeto.cleanmaster.cleaner.antivirus.module.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.view.SubPinnedHeaderListView;
import com.lorvono.resources.ResourceIds;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkLeafNode;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.lorvono.resources.model.SectionInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkListAdapterTest {
    private final List<JunkSection> sections = new ArrayList<>();
    private SubPinnedHeaderListView list;
    private JunkListAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // section 0 open with two rows, section 1 closed: header 0, rows 1-2, header 3
        sections.add(section(ResourceIds.StringIds.junk_cache_junk, true, 100, 200));
        sections.add(section(ResourceIds.StringIds.junk_obsolete_apks, false, 1024, 3072));
        list = new SubPinnedHeaderListView(activity);
        activity.setContentView(list);
        adapter = new JunkListAdapter(activity, sections);
        list.setAdapter(adapter);
    }

    /**
     * Builds a section with one checked leaf per size, named "n" plus the size. It starts at
     * checkType 2, the value check(…, -1) sets when every row is checked.
     */
    private static JunkSection section(int titleId, boolean open, long... sizes) {
        JunkSection section = new JunkSection();
        section.setContent(new SectionInfo());
        section.getContent().titleId = titleId;
        section.expanded = open;
        section.setCheckType(2);
        for (long size : sizes) {
            JunkInfo info = new JunkInfo();
            info.name = "n" + size;
            info.size = size;
            JunkLeafNode node = new JunkLeafNode();
            node.setContent(info);
            node.setCheckStatus(true);
            section.add(node);
        }
        return section;
    }

    @Test
    public void titleAndRowChecksSetTheSectionTypeAndTheSelection() {
        final List<String> calls = new ArrayList<>();
        adapter.setOnCheckChangedListener(new JunkListAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View v, JunkListAdapter a, int group, int pos, boolean checked) {
                calls.add("row " + group + "/" + pos + " " + checked);
            }

            @Override
            public void onCheckTitleChanged(View v, JunkListAdapter a, int group, int pos) {
                calls.add("title " + group + "/" + pos);
            }
        });
        // Position 3 is section 1's header only because section 1 is closed. Its size is the row
        // total: 1024 + 3072 = 4096 bytes, shown as "4.00 KB".
        View header = adapter.getView(3, null, list);
        assertEquals("4.00 KB", ((TextView) header.findViewById(R.id.section_size)).getText().toString());
        // A title check reports row -1. The row at list position 2 is section 0, row 1, and it
        // reports false because every row starts checked.
        header.findViewById(R.id.section_check).performClick();
        adapter.getView(2, null, list).findViewById(R.id.item_check).performClick();
        assertEquals(Arrays.asList("title 1/-1", "row 0/1 false"), calls);

        // Row -1 means the whole section: uncheck clears every row and sets checkType 0, and check
        // sets them all and restores checkType 2.
        adapter.uncheck(1, -1);
        assertEquals(0, sections.get(1).checkType);
        assertFalse(sections.get(1).getItems().get(1).checked);
        adapter.check(1, -1);
        assertEquals(2, sections.get(1).checkType);
        assertTrue(sections.get(1).getItems().get(0).checked);

        // With one of the two rows unchecked, the section's checkType becomes 1.
        JunkNode<JunkInfo> row = sections.get(0).getItems().get(1);
        row.setCheckStatus(false);
        adapter.uncheck(0, 1);
        assertEquals(1, sections.get(0).checkType);

        // Three rows are still checked: row 0 of section 0 and both rows of section 1.
        List<JunkNode<JunkInfo>> selected = adapter.getSelectedModel();
        assertEquals(3, selected.size());
        assertFalse(selected.contains(row));
        // cleanSelectedJunk removes the node from its section but not from the returned list, so
        // this loop is not disturbed by the removals.
        for (JunkNode<JunkInfo> node : selected) {
            adapter.cleanSelectedJunk(node);
        }
        assertEquals(3, selected.size());
        assertEquals(Arrays.asList(row), sections.get(0).getItems());
        assertTrue(sections.get(1).getItems().isEmpty());
    }
}
