/*
 * Adapts an NLCProgram for the diff-based recycler. The constructor snapshots item keys and
 * content values into maps once, and the compare methods and change payload work on those
 * snapshots through MapDiffUtil. Item identity rests on the seo name alone.
 */
package com.garlavo.app.core.bean;

import com.garlavo.android.diffrecycler.diff.DiffComparable;
import com.garlavo.android.diffrecycler.util.MapDiffUtil;

import java.util.HashMap;
import java.util.Map;

public class NLCProgramDiffObject implements DiffComparable<NLCProgramDiffObject> {

    NLCProgram mSource;

    Map<String, Comparable> mItems;
    Map<String, Comparable> mContents;

    public NLCProgramDiffObject(NLCProgram program) {

        mSource = program;

        // Both maps are built at construction, so later changes to mSource are not seen by
        // compareItem or compareContent.
        mItems = getItems();
        mContents = getContents();
    }

    @Override
    public Map<String, Comparable> getItems() {
        Map<String, Comparable> items = new HashMap<>();

        items.put("getSeoName", mSource.getSeoName());

        return items;
    }

    @Override
    public Map<String, Comparable> getContents() {
        // No content fields are tracked; this map is always empty.
        Map<String, Comparable> items = new HashMap<>();

        return items;
    }

    @Override
    public boolean compareItem(NLCProgramDiffObject o) {
        return MapDiffUtil.compare(mItems, o.mItems);
    }

    @Override
    public boolean compareContent(NLCProgramDiffObject o) {
        return MapDiffUtil.compare(mContents, o.mContents);
    }

    @Override
    public Object getChangePayload(NLCProgramDiffObject o) {
        return MapDiffUtil.diff(mContents, o.mContents);
    }

}
