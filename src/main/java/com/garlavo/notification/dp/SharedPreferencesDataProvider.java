/*
 * Keeps one Serializable object per named store in a private SharedPreferences file. The object is
 * turned into bytes with Java serialization, then Base64-encoded into a single string key, and
 * read back the same way. Reads and writes run as AsyncTasks and report to listeners on the main
 * thread. Starting a new read or write cancels the previous task of the same kind, so only the
 * latest listener hears back. Both tasks lock on FileDataProvider.class, so reads and writes never
 * overlap. A version string stored next to the data lets the constructor wipe the store when the
 * version changes.
 */
package com.garlavo.notification.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferencesDataProvider implements IDataProvider {
    /**
     * The preferences file name is this prefix plus the database name, so "cache" gives
     * "S_PREFERENCES_DATA_NAME_cache".
     */
    private static final String S_PREFERENCES_DATA_NAME = "S_PREFERENCES_DATA_NAME_";

    private static final String S_PREFERENCES_DATA_KEY_DATABASE_VERSION = "S_PREFERENCES_DATA_KEY_DATABASE_VERSION";
    private static final String S_PREFERENCES_DATA_KEY_DATA = "S_PREFERENCES_DATA_KEY_DATA";

    private final String mDatabaseName;
    private final Context mAppContext;

    /**
     * The version check runs only when clearOldData is true; otherwise data stored under any
     * version is kept. With clearOldData true, databaseVersion must be non-null, because
     * checkDataVersion calls equals on it.
     */
    public SharedPreferencesDataProvider(Context context, String databaseName, String databaseVersion,
            boolean clearOldData) {
        log().info("shared preferences data provider instance created. [context:{}, databaseName:{}, databaseVersion:" +
                "{}, needCheckDir:{}]", context, databaseName, databaseVersion, clearOldData);
        // Keeps the application context rather than the caller's, so the provider does not hold on
        // to an Activity.
        mAppContext = context.getApplicationContext();
        mDatabaseName = databaseName;
        if (clearOldData) {
            checkDataVersion(databaseVersion);
        }
    }

    /**
     * On first use the stored version is null, so the store is cleared and the version recorded.
     * On a mismatch, clear() removes both the data and the old version.
     */
    protected void checkDataVersion(String databaseVersion) {
        log().info("checkDataVersion. [databaseVersion:{}]", databaseVersion);
        SharedPreferences preferences = getSharePreferences();
        String currentVersion = preferences.getString(S_PREFERENCES_DATA_KEY_DATABASE_VERSION, null);
        if (databaseVersion.equals(currentVersion)) {
            //same database version, return and do nothing
            log().info("checkDataVersion, same version, return.");
            return;
        }

        //delete old data and set new database version.
        log().info("checkDataVersion, NOT same version, clear old data.");
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences applies clear() before the puts in the same editor, so the new version
        // written below survives the clear.
        editor.clear();
        editor.putString(S_PREFERENCES_DATA_KEY_DATABASE_VERSION, databaseVersion);
        // commit writes synchronously, so the version is on disk before the constructor returns.
        editor.commit();
    }

    protected SharedPreferences getSharePreferences() {
        return mAppContext.getSharedPreferences(S_PREFERENCES_DATA_NAME + mDatabaseName, Context.MODE_PRIVATE);
    }

    //---------------------------------------------------------------------------------------------------------------

    private static ILog sNotificationLogger;

    /**
     * Creates the logger lazily on first use and shares it across all instances.
     */
    private static ILog log() {
        if (sNotificationLogger == null) {
            sNotificationLogger = new NotificationLogger("SharedPreferencesDataProvider");
        }
        return sNotificationLogger;
    }

    //---------------------------------------------------------------------------------------------------------------

    private DataReadTask mDataReadTask;

    @Override
    public void readData(IDataProvider.OnDataReadListener listener) {
        log().info("readData called. [listener:{}]", listener);
        if (listener == null) {
            log().info("readData returned. [listener:Null]");
            return;
        }
        if (mDataReadTask != null) {
            // Cancelling stops the old task's callback, but its background read may still run to
            // the end.
            mDataReadTask.cancel(true);
        }
        mDataReadTask = new DataReadTask(listener);
        mDataReadTask.execute();
    }

    private class DataReadTask extends AsyncTask<Void, Void, Object> {

        private final IDataProvider.OnDataReadListener listener;

        public DataReadTask(IDataProvider.OnDataReadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            return readObject();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            log().info("[DataReadTask onPostExecute, result:{}]", result);
            // A cancelled task drops its result, so a stale read never reaches the listener.
            if (isCancelled()) {
                log().warn("[DataReadTask canceled");
                return;
            }

            if (listener != null) {
                listener.onDataRead(result);
            }
        }

        /**
         * Returns null both when the key is absent and when decoding fails, so the listener gets
         * the same value for an empty store and for unreadable data.
         */
        protected Object readObject() {
            ObjectInputStream objectInputStream = null;
            try {
                long tempCode = System.currentTimeMillis();
                log().info("[DataReadTask tempCode:{}] reading object from file, maybe need wait.", tempCode);
                // The same class lock guards writeObject, so a read never sees a value that is
                // half replaced.
                synchronized (FileDataProvider.class) {
                    log().info("[DataReadTask tempCode:{}] reading object from file.", tempCode);
                    SharedPreferences preferences = getSharePreferences();
                    String encodedData = preferences.getString(S_PREFERENCES_DATA_KEY_DATA, null);
                    if (encodedData == null) {
                        return null;
                    }
                    byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
                    objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                    // readObject returns from inside the try, and the finally block below still
                    // closes the stream afterwards.
                    return objectInputStream.readObject();
                }
            } catch (ClassNotFoundException e) {
                log().error("DataReadTask read file failed. [exception:{}]", e);
                return null;
            } catch (IOException e) {
                log().error("DataReadTask read file failed. [exception:{}]", e);
                return null;
            } finally {
                if (objectInputStream != null) {
                    try {
                        log().info("DataReadTask close stream.");
                        objectInputStream.close();
                    } catch (IOException e) {
                        log().error("DataReadTask close stream failed. [exception:{}]", e);
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------

    private DataWriteTask mDataWriteTask;

    @Override
    public void writeData(Serializable object, IDataProvider.OnDataWriteListener listener) {
        log().info("writeData called. [object:{}, listener:{}]", object, listener);
        // Null objects are rejected here, before any task starts, so the listener is not called
        // for them.
        if (object == null) {
            log().error("object is null or not Serializable, return");
            return;
        }
        if (mDataWriteTask != null) {
            // Cancelling a write drops only its callback; if its commit has already happened, the
            // stored value stays.
            mDataWriteTask.cancel(true);
        }
        mDataWriteTask = new DataWriteTask(object, listener);
        mDataWriteTask.execute();
    }

    /**
     * Reports true only when the object was serialized and committed; serialization errors report
     * false.
     */
    private class DataWriteTask extends AsyncTask<Void, Void, Boolean> {

        private final Serializable object;
        private final IDataProvider.OnDataWriteListener listener;

        public DataWriteTask(Serializable object, IDataProvider.OnDataWriteListener listener) {
            this.object = object;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return writeObject(object);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            log().info("[DataWriteTask onPostExecute, result:{}]", result);
            if (isCancelled()) {
                log().warn("[DataWriteTask canceled");
                return;
            }

            if (listener != null) {
                listener.onDataWrite(result);
            }
        }

        private boolean writeObject(Serializable object) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                long tempCode = System.currentTimeMillis();
                log().info("[DataWriteTask tempCode:{}] writing object to file, maybe need wait.", tempCode);
                // The lock is held through the encode and the commit, so a read started meanwhile
                // waits for the finished value.
                synchronized (FileDataProvider.class) {
                    log().info("[DataWriteTask tempCode:{}] writing object to file.", tempCode);
                    // A null object wipes the whole preferences file, version key included, and
                    // reports false.
                    if (object == null) {
                        deleteData();
                        return false;
                    }
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // The constructor writes the stream header, and flush is needed before
                    // toByteArray so that buffered bytes reach the array.
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(object);
                    objectOutputStream.flush();
                    byte[] byteData = byteArrayOutputStream.toByteArray();
                    if (byteData != null) {
                        SharedPreferences preferences = getSharePreferences();
                        // Base64.DEFAULT output is ASCII with line breaks every 76 characters, and
                        // the DEFAULT decode in readObject accepts them.
                        String encodedData = new String(Base64.encode(byteData, Base64.DEFAULT));
                        // commit blocks on the worker thread inside the lock, so any read that
                        // acquires the lock afterwards sees this value.
                        preferences.edit().putString(S_PREFERENCES_DATA_KEY_DATA, encodedData).commit();
                        log().info("DataWriteTask write file correctly.");
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (IOException e) {
                log().error("DataWriteTask write file failed. [exception:{}]", e);
                return false;
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        log().info("DataWriteTask close stream.");
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        log().error("DataWriteTask close stream failed. [exception:{}]", e);
                    }
                }
            }
        }
    }

    /**
     * clear() also removes the version key, so the next constructor run with clearOldData finds a
     * null version and records it again.
     */
    private void deleteData() {
        log().info("deleteData called.");
        SharedPreferences preferences = getSharePreferences();
        preferences.edit().clear().commit();
    }
}
