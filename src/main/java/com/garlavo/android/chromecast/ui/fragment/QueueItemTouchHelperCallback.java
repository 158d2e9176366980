/*
 * Tells RecyclerView's ItemTouchHelper how queue rows may be dragged and swiped, and passes the
 * outcome to an ItemTouchHelperAdapter. A drag, started by long press or by the fragment, moves
 * rows up or down and calls onItemMove with adapter positions at each step; a swipe toward the end
 * edge calls onItemDismiss. Start and end of a gesture are relayed to rows implementing
 * ItemTouchHelperViewHolder, and during a swipe only the row's inner container is moved.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.graphics.Canvas;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 此类规范了各种item view交互触发的事件操作
 */
public class QueueItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every move and dismiss; it owns the data, this class only decides which gestures
     * are allowed.
     */
    private final ItemTouchHelperAdapter adapter; // 适配器，QueueListAdapter实现了ItemTouchHelperAdapter接口

    public QueueItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call first undoes the drawing ItemTouchHelper applied during the gesture, then
        // the row is told the gesture has ended.
        super.clearView(recyclerView, viewHolder);

        // 取消高亮
        if (viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
            QueueListAdapter.ItemTouchHelperViewHolder itemViewHolder = (QueueListAdapter.ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    // 判断用户交互触发的View适用交互行为，如‘上下滑动’、‘左右滑动’等
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // END is right in left-to-right layouts and left in right-to-left ones; swiping the other
        // way does nothing.
        int swipeFlags = ItemTouchHelper.END; // 表示向结束方向滑动触发
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // 滑动事件处理：左右滑动动画处理
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // While swiping, only the container child is translated by dX, so the row's root stays
        // put; rows of other holder types get no swipe movement, and drags use the default
        // drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder instanceof QueueListAdapter.QueueRowViewHolder) {
                QueueListAdapter.QueueRowViewHolder queueHolder = (QueueListAdapter.QueueRowViewHolder) viewHolder;
                ViewCompat.setTranslationX(queueHolder.container, dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    // 针对不同的item view在不同的位置做出的响应操作
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; false leaves the dragged row where it is for
        // that target.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // 该接口方法通知adapter数据可能的变化
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    // 选中某个item时高亮显示
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int Actionstate) {
        // A finished gesture arrives as IDLE, usually with a null holder, so only active drag or
        // swipe states reach the row.
        if (Actionstate != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
                QueueListAdapter.ItemTouchHelperViewHolder itemViewHolder = (QueueListAdapter.ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, Actionstate);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Runs once the swipe has finished; the adapter position is read at that moment and handed
        // on for removal.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Long press anywhere on a row starts a drag, besides the handle touch that calls startDrag
     * directly.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Implemented by QueueListAdapter; both methods take adapter positions, and onItemMove returns
     * whether the data moved.
     */
    public interface ItemTouchHelperAdapter {

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
