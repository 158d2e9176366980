package com.garlavo.android.common

import android.content.Context
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Properties

/**
 *
 * A helper [Object], provide some IO methods.
 *
 */
object NLIOUtil {

    /**
     *
     * Load [Properties] from a Properties format text file.
     *
     * @param context Any context.
     *
     * @param fileName The file name under assets directory.
     *
     * @return A [Properties] instance or `null` if failed.
     *
     */
    fun loadProperties(context: Context, fileName: String): Properties? {
        // Only IOException is caught. Malformed escapes in the file raise IllegalArgumentException
        // and propagate. The asset stream is never closed.
        return try {
            Properties().also {
                it.load(context.assets.open(fileName))
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     *
     * Clone a [T] object like to serialize and deserialize it.
     *
     * @param obj The object of [T].
     *
     * @return The object of [T] deep cloned.
     *
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> serializableClone(obj: T?): T? {
        // The whole object graph is written to memory, so every reachable field must be
        // Serializable. Otherwise writeObject throws, and null is returned.
        if (obj == null) return null
        var oos: ObjectOutputStream? = null
        var ois: ObjectInputStream? = null
        var clone: T? = null
        try {
            val bos = ByteArrayOutputStream()
            oos = ObjectOutputStream(bos)
            oos.writeObject(obj)
            val bis = ByteArrayInputStream(bos.toByteArray())
            // Deserializing builds new instances, so the clone shares no mutable state with obj.
            // Transient fields come back as their defaults.
            ois = ObjectInputStream(bis)
            clone = ois.readObject() as T
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(oos)
            closeQuietly(ois)
        }
        return clone
    }

    /**
     *
     * Closes a [Closeable] object, ignoring any checked exceptions.
     *
     * Does nothing if the given [Closeable] is `null`.
     *
     * @param closeable Closeable to close.
     *
     * @param printException Whether print an exception stack trace or not if the exception is thrown.
     *
     */
    fun closeQuietly(closeable: Closeable?, printException: Boolean = true) {
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (e: Exception) {
            if (printException) {
                e.printStackTrace()
            }
        }
    }

    /**
     *
     * Delete a directory and all files and directories in it.
     *
     * @param path The directory path.
     *
     */
    fun deleteDirs(path: String?) {
        if (path == null) {
            return
        }
        val deleteFile = File(path)
        // listFiles is null for a missing path or a plain file, so a file path is left undeleted.
        val files = deleteFile.listFiles() ?: return
        for (f in files) {
            if (f.isDirectory) {
                // Children are removed first because File.delete fails on a non-empty directory.
                // Failed deletes are ignored, leaving the tree partly removed.
                deleteDirs(f.path)
            } else {
                f.delete()
            }
        }
        deleteFile.delete()
    }
}
