/*
 * Stateless helpers for the floating video views: resizing a view through its layout params,
 * detecting unmeasured views, hit-testing touches and comparing old and new layout bounds.
 */
package com.garlavo.media.core.multivideo;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public final class MultiVideoUtil {

    /**
     * 设置view的宽高值(可以不再parent里面)
     */
    public static void setSize(View view, int width, int height) {
        // A null view is ignored, and params are written only when a value differs, because
        // setLayoutParams requests a new layout pass.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 判断View是否量尺了
     */
    public static boolean viewIsNotMeasured(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        boolean zeroUnit = false;
        // Only MATCH_PARENT and WRAP_CONTENT dimensions are checked, so a fixed size is never
        // reported as unmeasured even while the view is still 0 wide.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (view.getWidth() == 0) {
                zeroUnit = true;
            }
        }
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (view.getHeight() == 0) {
                zeroUnit = true;
            }
        }
        return zeroUnit;
    }

    public static <T> List<T> toList(SparseArray<T> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        // Values come in SparseArray index order, which is ascending key order; a null array
        // returns null rather than an empty list.
        List<T> res = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            res.add(sparseArray.valueAt(i));
        }
        return res;
    }

    public static boolean inRangeOfView(View view, MotionEvent ev) {
        float minX = view.getX();
        float minY = view.getY();
        float maxX = minX + view.getWidth();
        float maxY = minY + view.getHeight();
        float x = ev.getX();
        float y = ev.getY();
        // Bounds are inclusive and use the view's position in its parent, so the event must be in
        // parent coordinates. For example, a view at x 100 with width 50 accepts x from 100 to
        // 150.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public static <T extends Checkable> T getChecked(List<T> list) {
        // Returns the first checked item in list order, or null when none is checked.
        for (T t : list) {
            if (t.isChecked()) {
                return t;
            }
        }
        return null;
    }

    static List<View> getChildren(ViewGroup viewGroup) {
        List<View> children = new ArrayList<>(viewGroup.getChildCount());
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            children.add(viewGroup.getChildAt(i));
        }
        return children;
    }

    public static boolean isLayoutChanged(int oldl, int oldt, int oldr, int oldb, int l, int t, int r, int b) {
        return oldl != l || oldt != t || oldr != r || oldb != b;
    }

    public static boolean isLocationChanged(int oldl, int oldt, int l, int t) {
        return oldl != l || oldt != t;
    }

    /**
     * Compares only width and height: bounds moving from (0,0,100,50) to (10,0,110,50) change
     * layout and location but not size.
     */
    public static boolean isSizeChanged(int oldl, int oldt, int oldr, int oldb, int l, int t, int r, int b) {
        return (oldr - oldl) != (r - l) || (oldb - oldt) != (b - t);
    }
}
