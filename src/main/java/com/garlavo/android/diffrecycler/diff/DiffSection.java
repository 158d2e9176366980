/*
 * Contract for list items grouped under named sections with a type.
 */
package com.garlavo.android.diffrecycler.diff;

/**
 * An item that belongs to a named section; a type above 0 lets the adapter show a section header.
 */
public interface DiffSection {
    String getSectionName();

    int getSectionType();
}
