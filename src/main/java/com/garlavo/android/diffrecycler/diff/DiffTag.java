/*
 * Contract for list items that expose a string tag for diffing.
 */
package com.garlavo.android.diffrecycler.diff;

/**
 * An item that can be told apart from the other items of a list by a tag.
 */
public interface DiffTag {
    String getDiffTag();
}
