/*
 * Keeps the item list behind a RecyclerView adapter and turns each edit of it into the matching
 * RecyclerView notification, a version bump and a call to every registered list listener.
 * Subclasses supply view holder creation and binding, and the final underscore methods route the
 * base adapter's hooks to them, passing the item looked up by position. Edits other than setData
 * and updateDataList copy the current list before changing it, so onListChanged receives the
 * contents as they were and as they now are. The version grows on setData with a different list
 * and on every append, move, swap, remove and update call, even when that call changes nothing,
 * but not on updateDataList.
 */
package com.garlavo.android.diffrecycler;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.android.diffrecycler.diff.DiffTag;
import com.garlavo.android.diffrecycler.holder.DiffViewHolder;
import com.garlavo.android.diffrecycler.listener.OnListChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * describe :RecyclerView 数据源管理，每次数据变化都会增加 version
 */
abstract class BaseRecyclerListAdapter<T extends DiffTag, Holder extends DiffViewHolder<T>>
        extends BaseRecyclerAdapter<Holder>
        implements IDataListAdapter<T> {

    /**
     * Data version counter; it starts at 0 and only grows, through the edit methods and
     * incrementVersion.
     */
    private final AtomicInteger mAtomicInteger = new AtomicInteger(0);
    /*空集合，防止空指针*/
    private List<T> EMPTY = new ArrayList<>(0);
    /*集合有改变时回调*/
    private List<OnListChangedListener> mOnDataListChangedList = new ArrayList<>();
    /*数据源*/
    private List<T> mDataList = new ArrayList<>();

    BaseRecyclerListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public final int _getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public final Holder _onCreateViewHolder(ViewGroup parent, int viewType) {
        DiffLogger.info(this, String.format("onCreateViewHolder(viewType = %s)", viewType));
        return onCreateViewHolder(mLayoutInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // The item at position is read only for this log line, so position must lie inside the
        // current list here or get throws.
        DiffLogger.log(this, String.format("onBindHolder(holder = 0x%s , position = %s , payloads = %s) , tag = %s", Integer.toHexString(holder.hashCode()), position, payloads, mDataList.get(position).getDiffTag()));
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final void _onBindViewHolder(Holder holder, int position) {
        // getItem returns null for a position outside the list, so subclasses can receive a null
        // item.
        onBindViewHolder(holder, getItem(position), position);
    }

    public abstract void onBindViewHolder(Holder holder, T item, int position);

    public abstract Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Every row shares type 0 unless a subclass overrides this.
     */
    public int getViewType(int position) {
        return 0;
    }

    /*--------------------------------数据管理---------------------------------*/

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public final void setData(List<T> list) {
        setData(list, true, null);
    }

    /**
     * 全量替换集合
     *
     * @param list
     */
    public void setData(List<T> list, boolean synchronize, OnListChangedListener listener) {
        // Passing the list already held does nothing: no version bump, no listener calls and no
        // refresh.
        if (mDataList != list) {
            mAtomicInteger.getAndIncrement();
            List<T> oldList = mDataList;
            // A null list becomes a fresh empty list, so mDataList is not null after this.
            mDataList = list == null ? new ArrayList<T>(0) : list;
            //整体替换集合后集合变化回调
            onListChanged(oldList, mDataList);
            // The one-off listener runs after the registered ones, and only then is the whole list
            // redrawn.
            if (listener != null) {
                listener.onDataSetChanged(mDataList.size());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新数据源，不自行更新界面
     *
     * @param list
     */
    final void updateDataList(List<T> list) {
        // Replaces the list and informs the registered listeners, but leaves the version and the
        // RecyclerView untouched; a null list becomes the shared EMPTY list.
        List<T> oldList = mDataList;
        mDataList = list == null ? EMPTY : list;
        //整体替换集合后集合变化回调
        onListChanged(oldList, mDataList);
    }

    protected void onListChanged(List<T> oldDataList, List<T> dataList) {
        DiffLogger.info(this, String.format("onListChanged(%s -> %s)", oldDataList == null ? 0 : oldDataList.size(), dataList == null ? 0 : dataList.size()));
        DiffLogger.info(this, String.format("    oldList = %s", Utils.parseListDiffTag(oldDataList)));
        DiffLogger.info(this, String.format("    newList = %s", Utils.parseListDiffTag(dataList)));
        // Each registered listener gets the new size, with 0 for a null list; the old list is only
        // logged.
        for (OnListChangedListener listener : mOnDataListChangedList) {
            listener.onDataSetChanged(dataList == null ? 0 : dataList.size());
        }
    }

    /**
     * 注册集合改变时回调，同一个回调只注册一次
     *
     * @param onListChangedListener 注册集合改变时回调
     */
    public void registerDataListChangedListener(OnListChangedListener onListChangedListener) {
        // Null is ignored and a listener already registered is not added again.
        if (onListChangedListener != null && !mOnDataListChangedList.contains(onListChangedListener)) {
            mOnDataListChangedList.add(onListChangedListener);
        }
    }

    /**
     * 注销 集合改变时回调
     *
     * @param onListChangedListener
     */
    public void unregisterDataListChangedListener(OnListChangedListener onListChangedListener) {
        mOnDataListChangedList.remove(onListChangedListener);
    }

    @Override
    public final void appendData(T diffTag) {
        // Appending at the current size places the item after the last one, e.g. a 3-item list
        // gets it at index 3.
        appendData(diffTag, getDataList().size());
    }

    @Override
    public final void appendData(T diffTag, int position) {
        // The version grows before the insert; add throws for a position outside 0..size, and then
        // no notification or listener call follows.
        mAtomicInteger.getAndIncrement();
        List<T> oldList = new ArrayList<>(mDataList);
        mDataList.add(position, diffTag);
        notifyItemInserted(position);
        onListChanged(oldList, mDataList);
    }

    @Override
    public final void appendDataList(List<T> list) {
        appendDataList(list, mDataList.size());
    }

    @Override
    public final void appendDataList(List<T> list, int position) {
        // The version grows even for a null or empty list, which changes nothing else.
        mAtomicInteger.getAndIncrement();
        if (list != null && list.size() > 0) {
            List<T> oldList = new ArrayList<>(mDataList);
            mDataList.addAll(position, list);
            notifyItemRangeInserted(position, list.size());
            onListChanged(oldList, mDataList);
        }
    }

    /**
     * 移动数据项
     *
     * @param diffTag
     * @param toPosition
     */
    @Override
    public final void moveItem(T diffTag, int toPosition) {
        // An item that is not found gives -1, which fails the position check, so only the version
        // changes.
        moveItem(findItemPosition(diffTag), toPosition);
    }

    /**
     * 移动数据项
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        mAtomicInteger.getAndIncrement();
        // Both positions must lie in the list and differ; otherwise the call only bumps the
        // version.
        if (fromPosition != toPosition && checkPosition(fromPosition) && checkPosition(toPosition)) {
            List<T> oldList = new ArrayList<>(mDataList);
            IDataListAdapter.Helper.moveItem(mDataList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            onListChanged(oldList, mDataList);
        }
    }

    /**
     * 交换数据项
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void swap(int fromPosition, int toPosition) {
        mAtomicInteger.getAndIncrement();
        if (fromPosition != toPosition && checkPosition(fromPosition) && checkPosition(toPosition)) {
            List<T> oldList = new ArrayList<>(mDataList);
            // Reported as two changed rows rather than a move: swap(0, 2) on [a, b, c] gives [c,
            // b, a] and rebinds rows 0 and 2.
            Collections.swap(mDataList, fromPosition, toPosition);
            notifyItemChanged(fromPosition);
            notifyItemChanged(toPosition);
            onListChanged(oldList, mDataList);
        }
    }

    @Override
    public final void removeItem(T diffTag) {
        // Removes the first item whose diff tag matches; no match gives -1 and leaves the list as
        // is.
        removeItem(findItemPosition(diffTag));
    }

    @Override
    public final void removeItem(int position) {
        mAtomicInteger.getAndIncrement();
        if (position >= 0 && position < mDataList.size()) {
            List<T> oldList = new ArrayList<>(mDataList);
            mDataList.remove(position);
            notifyItemRemoved(position);
            onListChanged(oldList, mDataList);
        }
    }

    @Override
    public final void updateItem(T diffTag) {
        // The incoming item replaces the first stored item with a matching diff tag, so an item
        // with new content but the same tag updates in place.
        updateItem(findItemPosition(diffTag), diffTag);
    }

    @Override
    public final void updateItem(int position, T diffTag) {
        mAtomicInteger.getAndIncrement();
        if (position >= 0 && position < mDataList.size()) {
            List<T> oldList = new ArrayList<>(mDataList);
            mDataList.set(position, diffTag);
            notifyItemChanged(position);
            onListChanged(oldList, mDataList);
        }
    }

    @Override
    public final int findItemPosition(T diffTag) {
        // Linear scan returning the first match; a null argument or no match gives -1. With tags
        // a, b, c, an item tagged b gives 1.
        if (diffTag != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                T t = mDataList.get(i);
                if (compareDiffTagObject(diffTag, t)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 对比数据是否相同
     *
     * @param o1
     * @param o2
     * @return
     */
    private static boolean compareDiffTagObject(DiffTag o1, DiffTag o2) {
        // Items match when their diff tag strings have equal hash codes; a null item, null tag or
        // empty tag all count as 0, so two untagged items match each other.
        int hashCode1 = o1 != null && !TextUtils.isEmpty(o1.getDiffTag()) ? o1.getDiffTag().hashCode() : 0;
        int hashCode2 = o2 != null && !TextUtils.isEmpty(o2.getDiffTag()) ? o2.getDiffTag().hashCode() : 0;
        return hashCode1 == hashCode2;
    }

    @Override
    public final T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return mDataList.get(position);
        }
        return null;
    }

    public final List<T> getDataList() {
        // Returns the live list, not a copy, so changes made through it skip versioning,
        // notifications and listeners.
        return mDataList;
    }

    /**
     * 获取数据集合当前 Version
     *
     * @return
     */
    public final int getDataVersion() {
        return mAtomicInteger.get();
    }

    /**
     * 增加Version
     *
     * @return
     */
    public final int incrementVersion() {
        // Bumps the version without touching the list, e.g. from 4 to 5, and returns the new
        // value.
        return mAtomicInteger.incrementAndGet();
    }

    /**
     * 检查 position
     *
     * @param position
     * @return
     */
    private boolean checkPosition(int position) {
        return position >= 0 && position < mDataList.size();
    }

}
