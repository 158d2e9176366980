/*
 * Drives a DiffRecyclerView with a DataSectionAdapter subclass through three stages: a first list
 * shown with section names, a second list applied through the adapter's diff, and a header view
 * added in front. shownRows lays the view out at a fixed size and reads each child's text,
 * flattening a child that is a view group into its TextViews joined by "|". Row supplies the diff
 * tag and section, and RowDiffObject the identity and content maps the comparison uses.
 */
package com.garlavo.android.diffrecycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.diffrecycler.diff.DiffComparable;
import com.garlavo.android.diffrecycler.diff.DiffSection;
import com.garlavo.android.diffrecycler.diff.DiffTag;
import com.garlavo.android.diffrecycler.holder.DiffViewHolder;
import com.garlavo.android.diffrecycler.util.MapDiffUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiffRecyclerViewTest {

    @Test
    public void listsRowsUnderSectionHeadersAndAppliesTheChangesOfANewList() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiffRecyclerView recyclerView = new DiffRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, rows removed or changed by the diff do not linger as extra
        // children while an animation runs.
        recyclerView.setItemAnimator(null);
        RowAdapter adapter = new RowAdapter(activity.getLayoutInflater());
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);

        adapter.setData(new ArrayList<>(Arrays.asList(
                new Row("a1", "A", "first"), new Row("a2", "A", "second"), new Row("b1", "B", "third"))));
        // "A|first" is one child: the first row of a section comes as a group with the section
        // name before the row, while later rows of the same section, like "second", are plain
        // TextViews.
        assertEquals(Arrays.asList("A|first", "second", "B|third"), shownRows(recyclerView));

        // a2 goes, b1 changes, c1 comes in a new section: compared off the main thread
        List<Row> next = new ArrayList<>(Arrays.asList(
                new Row("a1", "A", "first"), new Row("b1", "B", "third, changed"), new Row("c1", "C", "fourth")));
        adapter.setData(next);
        // The != compares identity, so the loop waits until the adapter holds this very list,
        // draining the main looper each round so results posted back can land. After ten seconds
        // it gives up without failing, leaving the next assert to report the stale rows.
        long end = System.currentTimeMillis() + 10_000;
        while (adapter.getDataList() != next && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("A|first", "B|third, changed", "C|fourth"), shownRows(recyclerView));

        // a header goes before the adapter's rows, which keep their own positions
        TextView header = new TextView(activity);
        header.setText("header");
        recyclerView.addHeader(header);
        assertEquals(Arrays.asList("header", "A|first", "B|third, changed", "C|fourth"), shownRows(recyclerView));
        // Adding the header leaves getAdapter answering with the test's own adapter rather than
        // any wrapper.
        assertSame(adapter, recyclerView.getAdapter());
        assertEquals(1, recyclerView.getHeaderCount());
    }

    private static List<String> shownRows(RecyclerView recyclerView) {
        // Drains pending main-thread work first so the latest data change is in place before
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at a fixed 1080 by 1920 creates a child for every row that
        // fits, which covers all rows here.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(text(recyclerView.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Any child that is not a TextView must be a ViewGroup here.
        ViewGroup group = (ViewGroup) view;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(i == 0 ? "" : "|").append(text(group.getChildAt(i)));
        }
        return text.toString();
    }

    public static class Row implements DiffTag, DiffSection {
        final String id;
        final String section;
        final String text;

        Row(String id, String section, String text) {
            this.id = id;
            this.section = section;
            this.text = text;
        }

        @Override
        public String getDiffTag() {
            return id;
        }

        @Override
        public String getSectionName() {
            return section;
        }

        @Override
        public int getSectionType() {
            // Every row reports the same section type; sections are told apart by name.
            return 1;
        }
    }

    /** The companion the adapter's compare looks up by name: "<item class>DiffObject". */
    public static class RowDiffObject implements DiffComparable<RowDiffObject> {
        private final Row row;

        public RowDiffObject(Row row) {
            this.row = row;
        }

        @Override
        public Map<String, Comparable> getItems() {
            // The items map holds only the id and the contents map only the text, so between the
            // two lists b1's items map is equal and only its contents map differs.
            Map<String, Comparable> items = new HashMap<>();
            items.put("id", row.id);
            return items;
        }

        @Override
        public Map<String, Comparable> getContents() {
            Map<String, Comparable> contents = new HashMap<>();
            contents.put("text", row.text);
            return contents;
        }

        @Override
        public boolean compareItem(RowDiffObject o) {
            return MapDiffUtil.compare(getItems(), o.getItems());
        }

        @Override
        public boolean compareContent(RowDiffObject o) {
            return MapDiffUtil.compare(getContents(), o.getContents());
        }

        @Override
        public Object getChangePayload(RowDiffObject o) {
            return MapDiffUtil.diff(getContents(), o.getContents());
        }
    }

    private static class RowAdapter extends DataSectionAdapter<Row> {

        RowAdapter(LayoutInflater inflater) {
            // Both layouts are simple_list_item_1, whose root is a TextView, which is why both
            // bind methods cast itemView straight to TextView.
            super(inflater, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1);
        }

        @Override
        public void onBindViewHolder(DiffViewHolder<Row> holder, Row item, int position) {
            ((TextView) holder.itemView).setText(item.text);
        }

        @Override
        public void onBindSectionViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((TextView) viewHolder.itemView).setText(getSectionName(position));
        }
    }
}
