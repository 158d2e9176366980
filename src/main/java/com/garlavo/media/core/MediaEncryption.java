/*
 * Holds four named key strings in a map and moves them between a JSON text form and Java object
 * serialization. encrypt builds an instance from the JSON string returned by the offline MP4 key
 * generator for a context and pair key. readJsonStr parses such JSON from a file or stream, and
 * writeJsonStr writes the getOfflineMp4Key JSON back out. readObject and writeObject use Java
 * object streams instead, and reading accepts only this class and HashMap. The File-based writers
 * delete the file when writing throws, so a failed write does not leave a partial file behind.
 */
package com.garlavo.media.core;

import android.content.Context;

import com.google.android.exoplayer2.ext.encryptmp4.NeuLionMP4Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaEncryption implements Serializable {
    private static final String TAG = MediaEncryption.class.getName();
    private static final long serialVersionUID = -548492387678694058L;
    private static final String KEY_PUBLIC_KEY = "publibKey";
    private static final String KEY_PRIVATE_KEY = "privateKey";
    private static final String KEY_DECRYPT_KEY = "decryptKey";
    private static final String KEY_DEVICE_KEY = "deviceKey";

    public static MediaEncryption encrypt(Context context, String pairKey) {
        // A null pair key is passed to the generator as an empty string rather than as null.
        return new MediaEncryption(NeuLionMP4Utils.generateGarlaVoOfflineMP4Key(context, pairKey == null ? "" : pairKey));
    }

    public static MediaEncryption readJsonStr(File file) throws IOException {
        // try-with-resources closes the file stream after the whole content is read, and also when
        // reading fails.
        try (InputStream stream = new FileInputStream(file)) {
            return readJsonStr(stream);
        }
    }

    public static MediaEncryption readJsonStr(InputStream stream) throws IOException {
        return new MediaEncryption(toString(stream));
    }

    public static MediaEncryption readObject(File file) throws IOException, ClassNotFoundException {
        // No separate close happens here; closing the object stream in the stream overload also
        // closes this file stream.
        return readObject(new FileInputStream(file));
    }

    public static MediaEncryption readObject(InputStream stream) throws IOException, ClassNotFoundException {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Called for each class descriptor in the stream before that class is loaded. Any
                // name other than this class and HashMap aborts the read with
                // InvalidClassException.
                String name = desc.getName();
                if (!name.equals(MediaEncryption.class.getName()) && !name.equals(HashMap.class.getName()))
                    throw new InvalidClassException(name, "Unexpected class in key file");
                return super.resolveClass(desc);
            }
        }) {
            return (MediaEncryption) objectInputStream.readObject();
        }
    }

    public static void writeJsonStr(MediaEncryption encryption, File file) throws IOException {
        try {
            // Any failure, including unchecked ones, deletes the target file and is then rethrown
            // unchanged.
            writeJsonStr(encryption, new FileOutputStream(file));
        } catch (Throwable e) {
            file.delete();
            throw e;
        }
    }

    public static void writeJsonStr(MediaEncryption encryption, OutputStream stream) throws IOException {
        String keyStr = encryption.getOfflineMp4Key();
        try {
            // The bytes use the platform default charset, which matches the charset toString uses
            // to decode them. The stream is closed even when the write fails.
            stream.write(keyStr.getBytes());
        } finally {
            stream.close();
        }
    }

    public static void writeObject(MediaEncryption encryption, File file) throws IOException {
        try {
            writeObject(encryption, new FileOutputStream(file));
        } catch (Throwable e) {
            file.delete();
            throw e;
        }
    }

    public static void writeObject(MediaEncryption encryption, OutputStream stream) throws IOException {
        // Closing the object stream also closes the stream passed in, so callers must not reuse
        // it.
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(stream)) {
            objectOutputStream.writeObject(encryption);
        }
    }

    /**
     * Holds at most the four KEY_ entries. It is empty after the no-argument constructor or after
     * JSON that fails to parse.
     */
    private final Map<String, String> mKeys = new HashMap<>();

    private MediaEncryption(String offlineJsonStr) {
        // The public no-argument constructor passes null to skip parsing and start with an empty
        // map.
        if (offlineJsonStr != null) {
            parseGarlaVoOfflineMp4Key(offlineJsonStr);
        }
    }

    public MediaEncryption() {
        this(null);
    }

    public String getOfflineMp4Key() {
        JSONObject json = new JSONObject();
        // Key order in the output follows HashMap iteration, so it is not fixed.
        for (Map.Entry<String, String> entry : mKeys.entrySet()) {
            jsonPut(json, entry.getKey(), entry.getValue());
        }
        return json.toString();
    }

    private void parseGarlaVoOfflineMp4Key(String keyStr) {
        try {
            // Only this constructor can throw. On malformed text the map stays empty and the error
            // is only logged.
            JSONObject json = new JSONObject(keyStr);
            // optString returns an empty string for a missing key, so after a successful parse all
            // four entries are present even if the JSON lacked some of them.
            mKeys.put(KEY_PUBLIC_KEY, json.optString(KEY_PUBLIC_KEY));
            mKeys.put(KEY_PRIVATE_KEY, json.optString(KEY_PRIVATE_KEY));
            mKeys.put(KEY_DECRYPT_KEY, json.optString(KEY_DECRYPT_KEY));
            mKeys.put(KEY_DEVICE_KEY, json.optString(KEY_DEVICE_KEY));
        } catch (JSONException e) {
            MediaLog.e(TAG, e.getMessage());
        }
    }

    public String getPublicKey() {
        return mKeys.get(KEY_PUBLIC_KEY);
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * MediaEncryption().setPublicKey(a).setPrivateKey(b).
     */
    public MediaEncryption setPublicKey(String publicKey) {
        mKeys.put(KEY_PUBLIC_KEY, publicKey);
        return this;
    }

    public String getPrivateKey() {
        return mKeys.get(KEY_PRIVATE_KEY);
    }

    public MediaEncryption setPrivateKey(String privateKey) {
        mKeys.put(KEY_PRIVATE_KEY, privateKey);
        return this;
    }

    public String getDecryptKey() {
        return mKeys.get(KEY_DECRYPT_KEY);
    }

    public MediaEncryption setDecryptKey(String decryptKey) {
        mKeys.put(KEY_DECRYPT_KEY, decryptKey);
        return this;
    }

    public String getDeviceKey() {
        return mKeys.get(KEY_DEVICE_KEY);
    }

    public MediaEncryption setDeviceKey(String deviceKey) {
        mKeys.put(KEY_DEVICE_KEY, deviceKey);
        return this;
    }

    private void jsonPut(JSONObject json, String key, String value) {
        try {
            // A failed put is dropped, so that key is left out of the JSON getOfflineMp4Key
            // returns.
            json.put(key, value);
        } catch (JSONException e) {
            // if fail to put value ignore it.
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and decodes the bytes with the platform
     * default charset. It does not close inputStream; the caller must.
     */
    public static String toString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        result.close();
        return new String(result.toByteArray());
    }
}
