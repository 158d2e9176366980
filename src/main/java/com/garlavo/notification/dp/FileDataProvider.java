/*
 * FileDataProvider keeps one Serializable object in a single file under the app's private files
 * directory and reads it back. The file work runs on AsyncTasks, and each task reports to its
 * listener in onPostExecute. The constructor resolves
 * <filesDir>/<parentDirPath>/<currentFileName>, creating the folder, and can start a background
 * sweep that deletes every other entry in that folder. Each readData or writeData call cancels the
 * previous task of the same kind, so only the newest one reports. Reads, writes and the sweep all
 * lock FileDataProvider.class, so they run one at a time across all instances.
 */
package com.garlavo.notification.dp;

import android.content.Context;
import android.os.AsyncTask;

import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 基于文件的数据提供器
 */
public class FileDataProvider implements IDataProvider {

    /**
     * Static, so every instance logs through the same logger, which log() creates on first use.
     */
    private static ILog sNotificationLogger;

    /**
     * 日志对象在第一次调用的时候再创建
     *
     * @return ILog
     */
    private static ILog log() {
        if (sNotificationLogger == null) {
            //noinspection NewApi
            sNotificationLogger = new NotificationLogger("FileDataProvider");
        }
        return sNotificationLogger;
    }

    /**
     * 文件
     */
    private final File mFile;
    /**
     * 读取数据的异步任务
     */
    private DataReadTask mDataReadTask;
    /**
     * 写入数据的异步任务
     */
    private DataWriteTask mDataWriteTask;

    /**
     * 基于文件的数据提供器
     *
     * @param context         应用程序 Context
     * @param parentDirPath   文件的父文件夹
     * @param currentFileName 文件的名字，同时也是验证应该保留的文件的对象标记。
     * @param needCheckDir    是否需要检查文件夹，并删除文件夹中其余的文件。
     */
    public FileDataProvider(Context context, String parentDirPath, String currentFileName, boolean needCheckDir) {

        log().info("file data provider instance created. [context:{}, databaseName:{}, databaseVersion:{}, needCheckDir:{}]",
                context, parentDirPath, currentFileName, needCheckDir);

        // Example: parentDirPath "alerts" gives <filesDir>/alerts. The folder is created later, in
        // getSerializedFile.
        File parentDir = getSavedFilePath(context, parentDirPath);

        // The sweep runs in the background and may still be running when the first read or write
        // starts. The shared class lock keeps their file access from overlapping.
        if (needCheckDir) {
            //在后台删除文件夹中除当前文件以外的文件
            DirCheckTask dirCheckTask = new DirCheckTask(parentDir, currentFileName);
            //noinspection NewApi
            dirCheckTask.execute();
        }

        // Only the path is fixed here. The file itself is created on the first write.
        mFile = getSerializedFile(parentDir, currentFileName);

        log().info("thread start called");
    }

    /**
     * 获取保存的文件夹的绝对路径
     *
     * @param context Context
     * @param path    文件夹的相对路径
     * @return abs path
     */
    protected File getSavedFilePath(Context context, String path) {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + path);
        log().info("Saved file path:{}", file);
        return file;
    }

    @Override
    public void readData(OnDataReadListener listener) {
        log().info("readData called. [listener:{}]", listener);
        // With no listener the read would have nowhere to report, so no task is started.
        if (listener == null) {
            log().info("readData returned. [listener:Null}]");
            return;
        }
        // Cancelling the older task means its listener is not called, so only the newest request
        // reports a result.
        if (mDataReadTask != null) {
            mDataReadTask.cancel(true);
        }
        mDataReadTask = new DataReadTask(mFile, listener);
        //noinspection NewApi
        mDataReadTask.execute();
    }

    @Override
    public void writeData(Serializable object, OnDataWriteListener listener) {
        log().info("writeData called. [object:{}, listener:{}]", object, listener);
        // A null object starts no task and calls no listener, and any earlier write task keeps
        // running.
        if (object == null) {
            log().error("object is null or not Serializable, return");
            return;
        }
        if (mDataWriteTask != null) {
            mDataWriteTask.cancel(true);
        }
        mDataWriteTask = new DataWriteTask(object, mFile, listener);
        //noinspection NewApi
        mDataWriteTask.execute();
    }

    /**
     * 获取对象文件，父文件夹不存在时创建它
     *
     * @param parentDirFile 父文件夹
     * @param fileName      对象文件
     * @return 对象文件的对象
     */
    protected File getSerializedFile(File parentDirFile, String fileName) {
        // A null parent folder yields a null file.
        if (parentDirFile == null) {
            return null;
        }
        // The mkdirs result is ignored. If the folder still does not exist, the later
        // createNewFile throws and the write reports false.
        if (!parentDirFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parentDirFile.mkdirs();
        }
        // Example: parent <filesDir>/alerts with name "data.ser" gives <filesDir>/alerts/data.ser.
        return new File(parentDirFile.getAbsolutePath() + "/" + fileName);
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    private static void deleteFile(File file) {
        log().info("deleteFile called. [file:{}]", file);
        // A missing or read-only file is left in place and only logged.
        if (file != null && file.exists()) {
            //如果文件可删除的话，删除它
            if (file.canWrite()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
                log().info("file is deleted.");
            } else {
                log().error("file is not writable.");
            }
            return;
        }
        log().info("file is null or does not exist. return");
    }

    /**
     * 读取对象的异步任务
     */
    private static final class DataReadTask extends AsyncTask<Void, Void, Object> {

        private final OnDataReadListener listener;
        private final File file;

        public DataReadTask(File file, OnDataReadListener listener) {
            this.listener = listener;
            this.file = file;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return readObject();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Drops the result if this task was cancelled, so a replaced read never reaches its
            // listener.
            if (isCancelled()) {
                return;
            }
            if (listener != null) {
                listener.onDataRead(o);
            }
        }

        /**
         * 从文件读取对象
         *
         * @return Object
         */
        protected Object readObject() {
            // The millisecond timestamp serves only to pair the "maybe need wait" log line with
            // the one logged after the lock is taken.
            long tempCode = System.currentTimeMillis();

            log().info("[tempCode:{}] reading object from file, maybe need wait.", tempCode);
            //为了安全，对读取进行同步
            synchronized (FileDataProvider.class) {

                log().info("[tempCode:{}] reading object from file.", tempCode);

                // A missing or unreadable file gives the listener null, the same as a failed read,
                // so callers cannot tell "nothing stored" from an error.
                if (file == null || !file.canRead()) {
                    log().info("file does not exist or is not readable. return.");
                    return null;
                }

                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(new FileInputStream(file));
                    // Returns the deserialized root object, which the listener must cast to the
                    // type that was written. The finally block closes the stream before the value
                    // is returned.
                    return ois.readObject();
                } catch (IOException e) {
                    log().error("read file failed. [exception:{}]", e);
                } catch (ClassNotFoundException e) {
                    log().error("read file failed. [exception:{}]", e);
                } finally {
                    if (ois != null) {
                        try {
                            log().info("close stream.");
                            ois.close();
                        } catch (IOException e) {
                            log().error("close stream failed. [exception:{}]", e);
                        }
                    }
                }
                // Reached after an IOException or a ClassNotFoundException, for example when the
                // stored class can no longer be loaded.
                return null;
            }
        }
    }

    /**
     * 写入对象的异步任务
     */
    private static final class DataWriteTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * 要写入的对象，必须是系列化对象
         */
        private final Serializable object;
        /**
         * 要写入的文件
         */
        private final File file;
        /**
         * 监听器
         */
        private final OnDataWriteListener listener;

        public DataWriteTask(Serializable object, File file, OnDataWriteListener listener) {
            this.object = object;
            this.file = file;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean is handed to onPostExecute, which passes it to the listener.
            return writeObject(object);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (isCancelled()) {
                return;
            }
            // The listener runs on the main thread with true only when the object was fully
            // written and flushed.
            if (listener != null) {
                listener.onDataWrite(aBoolean);
            }
        }

        /**
         * 写对象到文件
         *
         * @param o 对象
         */
        private boolean writeObject(Serializable o) {
            long tempCode = System.currentTimeMillis();
            log().info("[tempCode:{}] writing object to file, maybe need wait.", tempCode);
            //为了安全，对写入进行同步
            synchronized (FileDataProvider.class) {
                log().info("[tempCode:{}] writing object to file.", tempCode);

                // A null object deletes the stored file and reports false.
                if (o == null) {
                    deleteFile(file);
                    return false;
                }

                // A failure to create the file is logged and reported as false before any stream
                // is opened.
                if (!file.exists()) {
                    log().info("file does not exist, create file. [file:{}]", file);
                    try {
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();
                    } catch (IOException e) {
                        log().error("create file failed. return. [exception:{}]", e);
                        return false;
                    }
                }

                ObjectOutputStream oos = null;
                try {
                    // FileOutputStream without append truncates the file, so each write replaces
                    // the whole previous object.
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    oos.writeObject(o);
                    // Flushes before reporting success so the buffered bytes reach the file. The
                    // finally block still closes the stream.
                    oos.flush();
                    log().info("write file correctly.");
                    return true;
                } catch (IOException e) {
                    log().error("write file failed. [exception:{}]", e);
                } finally {
                    if (oos != null) {
                        try {
                            log().info("close stream.");
                            oos.close();
                        } catch (IOException e) {
                            log().error("close stream failed. [exception:{}]", e);
                        }
                    }
                }
                // Reached after a write IOException. The file may then hold a partial object,
                // which a later readObject reports as null.
                return false;
            }
        }
    }

    /**
     * 检查文件夹下的所有文件，和给定的文件对比，如果符合，则不删除，其余删除
     */
    private static final class DirCheckTask extends AsyncTask<Void, Void, Void> {
        private final File dir;
        private final String fileName;

        /**
         * leftFileName is the one entry name that the sweep keeps.
         */
        public DirCheckTask(File dir, String leftFileName) {
            this.dir = dir;
            this.fileName = leftFileName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            checkDir(dir, fileName);
            return null;
        }

        /**
         * 检查文件夹下的文件，将和给定文件名不同的文件删除
         *
         * @param dir      文件夹
         * @param fileName 允许保留的文件名
         */
        private void checkDir(File dir, String fileName) {
            log().info("check dir called. [dir:{}, leftFileName:{}]", dir, fileName);

            // A missing folder, a plain file or a null name skips the sweep entirely.
            if (dir == null || !dir.exists() || !dir.isDirectory() || fileName == null) {
                return;
            }
            // Holding the class lock keeps the sweep from deleting entries while a read or write
            // in this class is using the file.
            synchronized (FileDataProvider.class) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        log().info("check file. [file:{}]", file);
                        // Exact, case-sensitive match. Example: keeping "data_2" in a folder
                        // holding "data_1" and "data_2" passes only data_1 to deleteFile.
                        if (!fileName.equals(file.getName())) {
                            //如果名字不等于提供的名字，则删除
                            deleteFile(file);
                        } else {
                            log().info("do nothing for this file, will only left this file.");
                        }
                    }
                } else {
                    log().info("no file in dir, return");
                }
            }
        }
    }
}
