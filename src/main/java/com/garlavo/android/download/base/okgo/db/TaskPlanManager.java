/*
 * Stores download task plans in the downloadtask table, keying single-row reads, updates and
 * deletes on the tag column. Row conversion goes to TaskPlan's own cursor and ContentValues
 * helpers, and the generic query, update and delete calls come from BaseDao. Deleting one task, or
 * clearing all, also drops the matching in-memory copies held by OKDownloadManager after the
 * database call.
 */
package com.garlavo.android.download.base.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.model.TaskPlan;
import com.garlavo.android.download.nl_okgo.manager.OKDownloadManager;

import java.util.List;

/**
 * 数据库管理类
 * 提供对控制表的增、删、改、查操作
 */
public class TaskPlanManager extends BaseDao<TaskPlan> {

    public TaskPlanManager() {
        super(new DBHelper());
    }

    /**
     * The JVM initialises the holder class, and so builds the shared instance once, on the first
     * call; the public constructor can still make further instances, each with its own DBHelper.
     */
    public static TaskPlanManager getInstance() {
        return TaskPlanManagerHolder.instance;
    }

    @Override
    public TaskPlan parseCursorToBean(Cursor cursor) {
        return TaskPlan.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(TaskPlan taskPlan) {
        return TaskPlan.buildContentValues(taskPlan);
    }

    @Override
    public void unInit() {
        return;
    }

    @Override
    public String getTableName() {
        return "downloadtask";
    }

    public TaskPlan get(String tag) {
        return queryOne("tag=?", new String[]{tag});
    }

    public void delete(String tag) {
        delete("tag=?", new String[]{tag});
        OKDownloadManager.getInstance().removeTaskPlanInMemory(tag);
    }

    /**
     * Uses the plan's own tag as the key, so the plan must carry the tag of an existing row.
     */
    public boolean update(TaskPlan taskPlan) {
        return update(taskPlan, "tag=?", new String[]{taskPlan.tag});
    }

    public boolean update(ContentValues values, String tag) {
        return update(values, "tag=?", new String[]{tag});
    }

    public List<TaskPlan> getAll() {
        return query(null, null, null, null, null, "date ASC", null);
    }

    public List<TaskPlan> getFinished() {
        return query(null, "status=?", new String[]{String.valueOf(Progress.FINISH)}, null, null, "date ASC", null);
    }

    /**
     * Returns every status other than Progress.FINISH, oldest date first.
     */
    public List<TaskPlan> getDownloading() {
        return query(null, "status not in(?)", new String[]{String.valueOf(Progress.FINISH)}, null, null, "date ASC", null);
    }

    public boolean clear() {
        boolean ret = deleteAll();
        OKDownloadManager.getInstance().removeAllTaskPlanInMemory();
        return ret;
    }

    private static class TaskPlanManagerHolder {
        private static final TaskPlanManager instance = new TaskPlanManager();
    }
}
