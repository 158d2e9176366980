/*
 * Keeps an ordered list of open pages, unique by name, each remembering when it was created and
 * whether a move to background has closed it. NLQoSTracker adds a page on PAGE START, removes it
 * by name on PAGE STOP, and walks the list by index to close or reopen every page when the app
 * changes state.
 */
package com.garlavo.android.tracking.qos;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

class PageManager {

    /**
     * Insertion order is kept, so callers can walk pages from oldest to newest or back.
     */
    private List<Page> pages;

    public PageManager() {
        pages = new ArrayList<>();
    }

    public Page getPage(final int index) {
        return pages.get(index);
    }

    /**
     * Pages match by name, through Page.equals or the direct name comparison.
     */
    public boolean containsPage(final Page page) {
        if (pages.contains(page)) {
            return true;
        }

        for (final Page p : pages) {
            if (p.name.equals(page.name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A page whose name is already present is ignored, so the first page keeps its start time.
     */
    public void addPage(final Page page) {
        if (!containsPage(page)) {
            pages.add(page);
        }
    }

    /**
     * Removes only the first page with the given name, and returns null when none matches.
     */
    public Page removePage(final String pageName) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).name.equals(pageName)) {
                return pages.remove(i);
            }
        }

        return null;
    }

    public int size() {
        return pages.size();
    }

    public static class Page {

        public final String name;
        public final String category;
        private long startTime;
        private boolean background;

        public Page(final String name, final String category) {
            background = false;

            this.name = name;
            this.category = category;
            // uptimeMillis does not advance during deep sleep, so time the device spends asleep is
            // not counted.
            startTime = SystemClock.uptimeMillis();
        }

        @Override
        public boolean equals(final Object object) {
            if (object instanceof Page) {
                return name.equals(((Page) object).name);
            }

            return super.equals(object);
        }

        public long getPageDuration() {
            // Whole seconds, truncated: 2999 ms gives 2.
            return (SystemClock.uptimeMillis() - startTime) / 1000;
        }

        public boolean isBackground() {
            return background;
        }

        public void setBackground(final boolean background) {
            this.background = background;
        }

        @Override
        public String toString() {
            return name + " [" + startTime + "]";
        }

    }

}
