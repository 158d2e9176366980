/*
 * Item decoration that spaces RecyclerView items, with a horizontal gap split evenly between left
 * and right and a vertical gap below each item. A value of zero or less, such as the -1 used by
 * the shorter constructors, leaves that side's offset unchanged.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.R;

public class NLRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mSpaceInX;
    private final int mSpaceInY;

    public NLRecyclerViewDivider(Context context) {
        // Uses the library's item divider dimension as the vertical space, with no horizontal
        // space.
        this(-1, context.getResources().getDimensionPixelOffset(R.dimen.common_recycle_view_item_divider));
    }

    public NLRecyclerViewDivider(int verticalSpace) {
        this(-1, verticalSpace);
    }

    public NLRecyclerViewDivider(int horizontalSpace, int verticalSpace) {
        mSpaceInX = horizontalSpace;
        mSpaceInY = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mSpaceInX > 0) {
            // Odd values lose a pixel in the split: 15 gives 7 on each side.
            outRect.left = mSpaceInX / 2;
            outRect.right = mSpaceInX / 2;
        }

        if (mSpaceInY > 0) {
            outRect.bottom = mSpaceInY;
        }
    }
}
