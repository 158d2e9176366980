/*
 * Runs one DiffUtil comparison between an old and a new item list on an AsyncTask worker thread
 * and hands the result, tagged with the version given at construction, to a callback on the main
 * thread. Each item is wrapped in a DiffComparable by reflection: for an item of class C the task
 * loads the class named by C's full name plus DiffObject and calls its constructor taking C,
 * walking up superclasses when that fails. The wrapped lists feed DiffComparableCallback, and the
 * DiffTaskResult carries both raw and wrapped lists with the DiffResult. A wrapped old list can be
 * supplied beforehand to skip converting the old items.
 */
package com.garlavo.android.diffrecycler;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.garlavo.android.diffrecycler.diff.DiffComparable;
import com.garlavo.android.diffrecycler.diff.DiffComparableCallback;
import com.garlavo.android.diffrecycler.diff.DiffTag;
import com.garlavo.android.diffrecycler.diff.DiffTaskResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * describe : Diff 数据比较
 */
final class DiffCompareTask<T extends DiffTag> extends AsyncTask<Void, Void, DiffTaskResult<T>> {

    /**
     * Shared result for a null list or any failed conversion, which then compares as having no
     * items.
     */
    private static final List<DiffComparable> EMPTY_LIST = new ArrayList<>(0);

    /*线程初始化时，用于标识数据变化的 version*/
    private final int version;
    /*旧数据集合*/
    private List<T> oldList;
    /*新数据集合*/
    private List<T> newList;
    /*已经转换过的集合*/
    private List<DiffComparable> cacheList;
    /*比较结果回调*/
    private Callback<T> callback;
    /*移动检测*/
    private boolean detectMoves;
    /*构造失败的类列表*/
    private Set<String> mErrorClass = new HashSet<>();
    /*缓存当前产生的 Constructor*/
    private Map<String, Constructor<?>> mConstructorMap = new HashMap<>();

    DiffCompareTask(int version, List<T> oldList, List<T> newList, Callback<T> callback, boolean detectMoves) {
        this.version = version;
        this.oldList = oldList;
        this.newList = newList;
        this.callback = callback;
        this.detectMoves = detectMoves;
    }

    /**
     * Read in doInBackground, so it only counts when set before the task runs; the list then
     * stands in for the converted old list.
     */
    void setDiffComparableList(List<DiffComparable> diffComparableList) {
        this.cacheList = diffComparableList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DiffLogger.info(this, "---------------- DiffCompareTask Start ------------");
    }

    @Override
    protected DiffTaskResult<T> doInBackground(Void... params) {
        DiffLogger.set(this);
        // A supplied old list skips the reflection for old items; the new list is always
        // converted.
        List<DiffComparable> oldComparableList = cacheList == null ? convertList(oldList) : cacheList;
        List<DiffComparable> newComparableList = convertList(newList);
        DiffLogger.test(this, String.format("convert list item to %s !", DiffComparable.class));

        if (DiffLogger.isDEBUG()) {
            DiffLogger.log(this, "'list as follow:'");
            // Pairs old and new entries by index up to the longer list, printing NULL where one
            // list has run out; runs only with debug logging on.
            for (int i = 0; i < Math.max(oldComparableList.size(), newComparableList.size()); i++) {
                DiffLogger.log(this, String.format("pos = %s", i));
                DiffComparable oldItem = i < oldComparableList.size() ? oldComparableList.get(i) : null;
                DiffComparable newItem = i < newComparableList.size() ? newComparableList.get(i) : null;
                DiffLogger.log(this, String.format("    oldItem = %s", oldItem != null ? oldItem.getItems().toString() : "NULL"));
                DiffLogger.log(this, String.format("    newItem = %s", newItem != null ? newItem.getItems().toString() : "NULL"));
                DiffLogger.log(this, String.format("    oldContent = %s", oldItem != null ? oldItem.getContents().toString() : "NULL"));
                DiffLogger.log(this, String.format("    newContent = %s", newItem != null ? newItem.getContents().toString() : "NULL"));
            }
        }

        DiffLogger.set(this);
        // With detectMoves set, DiffUtil also looks for items that changed position.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffComparableCallback(oldComparableList, newComparableList), detectMoves);
        // The construction-time version travels with the result, so the receiver can tell which
        // data version this diff was computed for.
        return new DiffTaskResult<>(version, oldList, oldComparableList, newList, newComparableList, diffResult);
    }

    @Override
    protected void onPostExecute(DiffTaskResult<T> diffTaskResult) {
        DiffLogger.test(this, "---------------- DiffCompareTask Complete ------------");
        // Not reached when the task is cancelled; onCancelled only logs.
        callback.onCompareResult(diffTaskResult);
    }

    @Override
    protected void onCancelled(DiffTaskResult<T> diffTaskResult) {
        super.onCancelled(diffTaskResult);
        DiffLogger.warn(this, "---------------- DiffCompareTask Cancelled ------------");
    }

    /**
     * 装换成 {@link DiffComparable} 集合
     * 若出错，则当前类加入到 {@link #mErrorClass} 中，后期不在生成对应的 DiffComparable
     *
     * @param list
     * @return
     */
    private List<DiffComparable> convertList(List<T> list) {
        if (list == null) {
            return EMPTY_LIST;
        } else {
            List<DiffComparable> diffComparableList = new LinkedList<>();
            for (T item : list) {
                // An item of class com.example.User looks for com.example.UserDiffObject.
                String key = item.getClass().getName() + "DiffObject";
                // A class that already failed in this task empties the whole list at once, without
                // retrying.
                if (mErrorClass.contains(key)) {
                    return EMPTY_LIST;
                } else {
                    try {
                        DiffComparable diffComparable = newInstance(item.getClass(), item);
                        diffComparableList.add(diffComparable);
                    } catch (Exception e) {
                        //若抛出异常，则记录当前的类
                        mErrorClass.add(key);
                        // Any failure discards the items converted so far and returns the empty
                        // list; the item's own class is recorded even if the failure came from a
                        // superclass lookup.
                        e.printStackTrace();
                        return EMPTY_LIST;
                    }
                }
            }
            return diffComparableList;
        }
    }

    /**
     * 构造  {@link DiffComparable} 实例，找不到对应类时依次尝试父类
     *
     * @param clazz
     * @param diffObject
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private DiffComparable<?> newInstance(Class<?> clazz, T diffObject) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        String key = clazz.getName() + "DiffObject";
        Constructor<?> constructor = mConstructorMap.get(key);
        // On a cache miss the class is loaded and its constructor taking exactly clazz is looked
        // up; only a successful construction is cached.
        if (constructor == null) {
            try {
                Class<?> diffComparableClass = Class.forName(key);
                constructor = diffComparableClass.getConstructor(clazz);
                DiffComparable diffComparable = (DiffComparable) constructor.newInstance(diffObject);
                mConstructorMap.put(key, constructor);
                return diffComparable;
            } catch (Exception e) {
                // Any failure here, a missing class, a missing constructor or an exception from
                // the constructor, leads to a retry with the superclass. For User extends Base, a
                // missing UserDiffObject tries BaseDiffObject with a constructor taking Base.
                DiffLogger.warn(this, "can not find " + key + " class.");
                Class superClazz = clazz.getSuperclass();
                // The walk ends at Object, whose superclass is null, and the exception thrown then
                // makes convertList return the empty list.
                if (superClazz != null) {
                    return newInstance(superClazz, diffObject);
                } else {
                    throw new IllegalArgumentException("can not find '_*DiffObject' class, please check @DiffObject annotation!");
                }
            }
        } else {
            // Cache hits skip the class lookup; a subclass whose own DiffObject is missing still
            // repeats its failed lookup before reaching the cached superclass entry.
            return (DiffComparable<?>) constructor.newInstance(diffObject);
        }
    }

    /**
     * callback
     *
     * @param <T>
     */
    interface Callback<T extends DiffTag> {
        /**
         * Receives the finished result on the main thread.
         */
        void onCompareResult(DiffTaskResult<T> result);
    }
}
