/*
 * Keeps objects for the app in two forms: an in-memory map shared across threads, and
 * Java-serialized files, one per name, in a private app directory. onCreate sets up both, so every
 * other method needs it to have run first. Saving a null object deletes the file, and loads return
 * null for a missing file; the quiet variants turn I/O failures into a logged stack trace and
 * null. NLContents exposes the same operations statically through the registered instance.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContentManager extends BaseManager {

    private static final String SERIALIZABLE_DIR = "_nl_content_serializable_dir";

    public static ContentManager getDefault() {
        return (ContentManager) BaseManager.NLManagers.getManager("lib.manager.content");
    }

    private Map<String, Object> mContents;
    private File mSerializableDir;

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it does not exist.
        mSerializableDir = application.getDir(SERIALIZABLE_DIR, 0);
        // Single get and put calls are synchronized, but no lock spans a read followed by a write.
        mContents = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    public void setContent(String key, Object object) {
        mContents.put(key, object);
    }

    @SuppressWarnings(value = {"unchecked"})
    public <T> T getContent(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // uses the result; a missing key gives null.
        return (T) mContents.get(key);
    }

    public void savePersistentContentQuietly(String name, Serializable object) {
        try {
            savePersistentContent(name, object);
        } catch (IOException ioE) {
            ioE.printStackTrace();
        }
    }

    public void savePersistentContent(String name, Serializable object) throws IOException {
        // Saving null means no content, so the file is removed and a later load returns null.
        if (object == null) {
            deletePersistentContent(name);
            return;
        }

        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file, so a save replaces the old content; a
            // writeObject failure still propagates after the stream is closed.
            oos = new ObjectOutputStream(new FileOutputStream(new File(mSerializableDir, name)));
            oos.writeObject(object);
        } finally {
            if (oos != null) {
                try {
                    // A close failure is swallowed, so only open and write errors reach the
                    // caller.
                    oos.close();
                } catch (IOException ioE) {
                    // ignore.
                }
            }
        }
    }

    @SuppressWarnings(value = {"unchecked"})
    public <T> T loadPersistentContentQuietly(String name, Class<? extends T> clazz) {
        final Object o = loadPersistentContentQuietly(name);
        // A stored object of another type is reported as null, the same as a missing one.
        if (o != null && clazz.isAssignableFrom(o.getClass())) {
            return (T) o;
        }
        return null;
    }

    public Object loadPersistentContentQuietly(String name) {
        Object o = null;
        try {
            o = loadPersistentContent(name);
        } catch (IOException ioE) {
            ioE.printStackTrace();
        }
        return o;
    }

    public Object loadPersistentContent(String name) throws IOException {
        final File file = new File(mSerializableDir, name);
        // A missing file, or a directory with that name, gives null without opening anything.
        if (file.exists() && file.isFile()) {
            Object o = null;
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(new File(mSerializableDir, name)));
                o = ois.readObject();
            } catch (ClassNotFoundException | StreamCorruptedException | FileNotFoundException fnfE) {
                fnfE.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException ioE) {
                        // ignore.
                    }
                }
            }
            return o;
        }
        return null;
    }

    public boolean deletePersistentContent(String name) {
        final File file = new File(mSerializableDir, name);
        // True when no file remains afterwards, including when it never existed.
        return !file.exists() || file.delete();
    }

    //********************************************************************************//
    //**********************************  InnerUtils  ********************************//
    //********************************************************************************//

    public final static class NLContents {

        private NLContents() {
            // no instance.
        }

        /**
         * Each call resolves the registered instance through getDefault.
         */
        public static void setContent(String key, Object object) {
            getDefault().setContent(key, object);
        }

        @SuppressWarnings(value = {"unchecked"})
        public static <T> T getContent(String key) {
            return getDefault().getContent(key);
        }

        public static void savePersistentContentQuietly(String name, Serializable object) {
            getDefault().savePersistentContentQuietly(name, object);
        }

        public static void savePersistentContent(String name, Serializable object) throws IOException {
            getDefault().savePersistentContent(name, object);
        }

        @SuppressWarnings(value = {"unchecked"})
        public static <T> T loadPersistentContentQuietly(String name, Class<? extends T> clazz) {
            return getDefault().loadPersistentContentQuietly(name, clazz);
        }

        public static Object loadPersistentContentQuietly(String name) {
            return getDefault().loadPersistentContentQuietly(name);
        }

        public static Object loadPersistentContent(String name) throws IOException {
            return getDefault().loadPersistentContent(name);
        }

        public static boolean deletePersistentContent(String name) {
            return getDefault().deletePersistentContent(name);
        }

    }

}
