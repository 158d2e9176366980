/*
 * Control bar that admits a single CenterLayout child. CenterLayout scrolls its own parent so that
 * a target child, or the whole layout when there is none, sits in the middle of the parent's
 * visible area. The scroll is recomputed after every layout pass and whenever the target changes.
 * The first child added with gravity CENTER becomes the target automatically, and the target is
 * dropped when that child is removed.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class CommonCenterControlBar extends CommonControlBar {

    public CommonCenterControlBar(Context context) {
        super(context);
    }

    public CommonCenterControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup routes the other addView overloads here, so the checks cover XML inflation and
        // code alike. A second child, or any child that is not a CenterLayout, throws
        // IllegalStateException.
        validateChild(child);
        super.addView(child, index, params);
    }

    private void validateChild(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("Only supports one direct child");
        }
        if (!(child instanceof CenterLayout)) {
            throw new IllegalStateException("Child must be CenterLayout.");
        }
    }

    public static class CenterLayout extends LinearLayout {

        private View target;
        private OnHierarchyChangeListener userHierarchyListener;

        public CenterLayout(Context context) {
            super(context);
            init(context);
        }

        public CenterLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        private void init(Context context) {
            // The internal listener is installed through super so the override below cannot
            // replace it; its field initializer has run by the time init is called.
            super.setOnHierarchyChangeListener(hierarchyListener);
        }

        @Override
        public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
            // Keeps the caller's listener, which the internal listener calls before its own
            // handling.
            userHierarchyListener = listener;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Re-centring after each layout keeps the target centred when sizes change.
            alignToTarget();
        }

        public void setTarget(View target) {
            if (this.target == target) {
                return;
            }
            this.target = target;
            alignToTarget();
        }

        private void alignToTarget() {

            ViewParent parent = getParent();
            if (!(parent instanceof View)) {
                return;
            }
            View scroller = (View) parent;
            View target = this.target;

            int scroll;
            if (getOrientation() == HORIZONTAL) {
                int start, end;
                if (target != null) {
                    // Target coordinates are relative to this layout, so this layout's offset is
                    // added to place them within the scroller. Example: layout left 0, target left
                    // 400 and width 200, scroller 300 wide: start 400, end 600, scroll (1000 -
                    // 300) / 2 = 350, showing 350 to 650 with the target's centre at 500.
                    start = getLeft() + target.getLeft();
                    end = start + target.getWidth();
                } else {
                    start = getLeft();
                    end = getRight();
                }
                scroll = (start + end - scroller.getWidth()) / 2;
                scroller.scrollTo(scroll, 0);
            } else {
                int start, end;
                if (target != null) {
                    start = getTop() + target.getTop();
                    end = start + target.getHeight();
                } else {
                    start = getTop();
                    end = getBottom();
                }
                scroll = (start + end - scroller.getHeight()) / 2;
                scroller.scrollTo(0, scroll);
            }

        }

        private OnHierarchyChangeListener hierarchyListener = new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (userHierarchyListener != null) {
                    userHierarchyListener.onChildViewAdded(parent, child);
                }
                if (target == null) {
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof LayoutParams) {
                        // Only an exact Gravity.CENTER qualifies, and only while no target is set,
                        // so the first such child wins.
                        if (((LayoutParams) lp).gravity == Gravity.CENTER) {
                            setTarget(child);
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (userHierarchyListener != null) {
                    userHierarchyListener.onChildViewRemoved(parent, child);
                }
                // Removing the target falls back to centring the whole layout.
                if (target == child) {
                    setTarget(null);
                }
            }
        };

    }

}
