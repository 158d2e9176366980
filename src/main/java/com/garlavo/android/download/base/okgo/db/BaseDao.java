/*
 * Generic table access over one SQLiteOpenHelper. Subclasses supply the table name and the mapping
 * between a bean and ContentValues or a Cursor row, and the base class runs replace, update,
 * delete and query with them. Every operation takes the lock shared through DBHelper and opens the
 * database lazily inside it. Any exception becomes a log line plus a false or empty result instead
 * of being thrown.
 */
package com.garlavo.android.download.base.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlavo.android.download.download_base.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Table access for one bean type. Every statement takes its values as parameters (ContentValues
 * and selection arguments); all helpers share one lock.
 *
 * @param <T> the bean stored in the table
 */
public abstract class BaseDao<T> {

    protected final Lock lock;
    protected final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
        // Taken from DBHelper rather than created here, so all DAOs over the same file serialise
        // against each other. The lock is reentrant.
        this.lock = DBHelper.lock;
    }

    /** Opened on first use, so a DAO can be built before the database is needed. */
    protected SQLiteDatabase getDatabase() {
        // This also reopens a handle that was closed. Every caller in this class reaches it only
        // while holding the lock.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public abstract String getTableName();

    public abstract void unInit();

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T t);

    /** Inserts, or replaces the row with the same unique tag. */
    public boolean replace(T t) {
        if (t == null) return false;
        return replace(getContentValues(t));
    }

    public boolean replace(ContentValues contentValues) {
        if (contentValues == null) return false;
        // Acquired before the try, so the finally never unlocks a lock this thread does not hold.
        lock.lock();
        try {
            // SQLiteDatabase.replace returns -1 on failure, so any row id counts as success.
            return getDatabase().replace(getTableName(), null, contentValues) != -1;
        } catch (Exception e) {
            Logger.e(getTableName() + " replace failed " + e.getMessage());
            return false;
        } finally {
            lock.unlock();
        }
    }

    public boolean deleteAll() {
        // A null where clause deletes every row.
        return delete(null, null);
    }

    public boolean delete(String whereClause, String[] whereArgs) {
        lock.lock();
        try {
            getDatabase().delete(getTableName(), whereClause, whereArgs);
            // Returns true whenever no exception occurred, even when no row matched.
            return true;
        } catch (Exception e) {
            Logger.e(getTableName() + " delete failed " + e.getMessage());
            return false;
        } finally {
            lock.unlock();
        }
    }

    public boolean update(T t, String whereClause, String[] whereArgs) {
        if (t == null) return false;
        return update(getContentValues(t), whereClause, whereArgs);
    }

    public boolean update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        if (contentValues == null) return false;
        lock.lock();
        try {
            // Succeeds only if at least one row matched the where clause.
            return getDatabase().update(getTableName(), contentValues, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Logger.e(getTableName() + " update failed " + e.getMessage());
            return false;
        } finally {
            lock.unlock();
        }
    }

    public T queryOne(String selection, String[] selectionArgs) {
        // A limit of "1" stops the query at the first matching row; no match gives null.
        List<T> list = query(null, selection, selectionArgs, null, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        lock.lock();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the returned list, and the failure never
            // propagates to the caller.
            Logger.e(getTableName() + " query failed " + e.getMessage());
        } finally {
            // The cursor is closed before unlocking, so no cursor outlives the locked section.
            if (cursor != null) cursor.close();
            lock.unlock();
        }
        return list;
    }
}
