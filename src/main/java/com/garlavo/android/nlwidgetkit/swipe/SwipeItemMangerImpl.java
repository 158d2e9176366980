/*
 * Tracks which rows are open by adapter position rather than by view. Multiple mode keeps a set of
 * positions; Single mode keeps one position, with -1 meaning none. bind attaches one
 * PositionListener to each SwipeLayout, kept in the view's tag under the layout's resource id, and
 * replays the stored state onto a recycled view. The listener writes the user's swipes back into
 * that state. Every bound layout stays in mShownLayouts so that mode changes and closeAllItems can
 * close the visible rows.
 */
package com.garlavo.android.nlwidgetkit.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which rows of a list are swiped open, so a recycled row shows the state of its position.
 * In {@link Attributes.Mode#Single} opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private int mOpenPosition = -1;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new LinkedHashSet<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /**
     * Joins the swipe layout of a row (found by the adapter's id inside the row view) to its
     * position.
     */
    public void bind(View view, int position) {
        // A non-positive id, or no SwipeLayout at that id, leaves the row unbound.
        int resId = mAdapter.getSwipeLayoutResourceId(position);
        View found = resId > 0 ? view.findViewById(resId) : null;
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout swipeLayout = (SwipeLayout) found;
        Object tag = swipeLayout.getTag(resId);
        PositionListener listener;
        // Reusing the tagged listener stops a recycled layout from collecting one listener per
        // bind.
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
        }
        mShownLayouts.add(swipeLayout);
        listener.position = position;
        // open(false) and close(false) move the surface at once and call the listeners straight
        // away. The binding flag makes the listener ignore these moves, so restoring a row neither
        // closes other rows nor changes the stored positions.
        listener.binding = true;
        if (isOpen(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        listener.binding = false;
    }

    public int getSimpleModeOpenPosition() {
        return mOpenPosition;
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // Switching mode empties both stores, so afterwards no position counts as open in either
        // mode.
        mOpenPositions.clear();
        mOpenPosition = -1;
        for (SwipeLayout layout : mShownLayouts) {
            layout.close();
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        mOpenPosition = -1;
        // A copy is walked, so listeners called by close() can change mShownLayouts without
        // breaking the loop.
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
            layout.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        // Multiple mode returns a copy of the set in no fixed order. Single mode returns zero or
        // one position.
        if (mMode == Attributes.Mode.Multiple) {
            return new ArrayList<>(mOpenPositions);
        }
        List<Integer> list = new ArrayList<>(1);
        if (mOpenPosition >= 0) {
            list.add(mOpenPosition);
        }
        return list;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> list = new ArrayList<>();
        for (SwipeLayout layout : mShownLayouts) {
            // Reads where each layout actually is, so a row that is still sliding (Middle) is not
            // counted.
            if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                list.add(layout);
            }
        }
        return list;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        // Only the store for the current mode is asked. Both stores are emptied on setMode, and
        // openItem fills only the current one.
        return mMode == Attributes.Mode.Multiple ? mOpenPositions.contains(position) : mOpenPosition == position;
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // Compared by reference. A smooth close calls onClose on each other layout only once it
        // has settled.
        for (SwipeLayout shown : new ArrayList<>(mShownLayouts)) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Multiple) {
            mOpenPositions.add(position);
        } else {
            mOpenPosition = position;
        }
        // No view is moved here; the views take the new state when they are bound again through
        // bind.
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        if (mMode == Attributes.Mode.Multiple) {
            mOpenPositions.remove(position);
        } else if (mOpenPosition == position) {
            mOpenPosition = -1;
        }
        mAdapter.notifyDatasetChanged();
    }

    /**
     * One per SwipeLayout, pointed at the row's current position on every bind.
     */
    private class PositionListener implements SwipeLayout.SwipeListener {
        int position = -1;
        /*set while bind restores the state: those moves are not the user's*/
        boolean binding;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // In Single mode the other rows start closing as soon as this one leaves Close, not
            // only once it is fully open.
            if (!binding && mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (binding) {
                return;
            }
            if (mMode == Attributes.Mode.Multiple) {
                mOpenPositions.add(position);
            } else {
                closeAllExcept(layout);
                mOpenPosition = position;
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (binding) {
                return;
            }
            if (mMode == Attributes.Mode.Multiple) {
                mOpenPositions.remove(position);
            } else if (mOpenPosition == position) {
                mOpenPosition = -1;
            }
        }
    }
}
