/*
 * Formats the diff tags of a list as one string for log messages.
 */
package com.garlavo.android.diffrecycler;

import com.garlavo.android.diffrecycler.diff.DiffTag;

import java.util.List;

final class Utils {

    private Utils() {
    }

    /**
     * The tags of a list, e.g. "[a, b, null]"; "null" for no list.
     */
    static String parseListDiffTag(List<? extends DiffTag> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            // The separator goes before every item except the first, so an empty list gives [].
            if (i > 0) {
                builder.append(", ");
            }
            DiffTag tag = list.get(i);
            builder.append(tag == null ? null : tag.getDiffTag());
        }
        return builder.append(']').toString();
    }
}
