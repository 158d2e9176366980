/*
 * Static file and stream helpers for the download engine. All of them report failure through a
 * return value or a log line and never throw. The folder helpers set up and clear download paths.
 * The serialization pair turns Serializable objects into byte arrays and back again, and each uses
 * closeQuietly to release its stream.
 */
package com.garlavo.android.download.base.okgo.utils;

import android.text.TextUtils;

import com.garlavo.android.download.download_base.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File and stream helpers of the download engine.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        // A null argument does nothing.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // A failing close is only logged, so callers in finally blocks are never interrupted.
            Logger.w("close failed " + e.getMessage());
        }
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createFolder(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) return false;
        return createFolder(new File(folderPath));
    }

    public static boolean createFolder(File folder) {
        if (folder == null) return false;
        // An existing directory counts as success and is left untouched.
        if (folder.isDirectory()) return true;
        // A plain file in the way is replaced by the folder.
        if (folder.exists() && !folder.delete()) return false;
        // mkdirs is false when the folder already exists, for example when another thread created
        // it, so isDirectory decides the result.
        return folder.mkdirs() || folder.isDirectory();
    }

    /**
     * Deletes a file, or a folder with everything in it; true when nothing is left at the path.
     */
    public static boolean delFileOrFolder(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return delFileOrFolder(new File(path));
    }

    public static boolean delFileOrFolder(File file) {
        // A null or missing path is already in the wanted state, so it returns true.
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error; then only the folder's own delete is tried,
            // and it fails if children remain.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child left behind makes the final delete of its
                    // parent fail.
                    delFileOrFolder(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Serializes an object for a BLOB column; null in, null out.
     */
    public static byte[] toByteArray(Object input) {
        if (input == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(input);
            // Flushing pushes the stream's buffered data into baos before its bytes are read.
            oos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            Logger.w("serialize failed " + e.getMessage());
            return null;
        } finally {
            closeQuietly(oos);
        }
    }

    /**
     * Reads back an object written by toByteArray; unreadable bytes give null.
     */
    public static Object toObject(byte[] input) {
        // An empty array also gives null, since it cannot hold a stream header.
        if (input == null || input.length == 0) return null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(input));
            // A wrong header, a truncated stream or an unknown class all end up in the catch and
            // give null.
            return ois.readObject();
        } catch (Exception e) {
            Logger.w("deserialize failed " + e.getMessage());
            return null;
        } finally {
            closeQuietly(ois);
        }
    }
}
