package com.garlavo.media.control;

import android.content.Context;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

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

/**
 * This class used to encrypting and decrypting secured asset.<br>
 * <p>
 * <b>Usage: </b><br>
 * To use encryption and decryption, you need to:
 * <ol>
 * <li>Call {@link #encrypt(Context, String)} with application context
 * and the key need to encrypt.</li>
 * <li>Call {@link #write(File)} or {@link #write(OutputStream)} for write
 * the external asset file for encryption.</li>
 * <li>Call {@link #read(File)} or {@link #read(InputStream)} for read
 * the external asset file for decryption.</li>
 * </ol>
 * <p>
 * For need a serialize mechanism, this class implements {@link java.io.Serializable}.
 * {@link #write(File)} and {@link #write(OutputStream)}
 * use the JDK default mechanism to serialize the object.
 */
public class MediaEncryption implements Serializable {

    private static final long serialVersionUID = -548492387678694058L;

    /**
     * The native library is loaded and initialized once per process; a failure is retried on the
     * next call.
     */
    private static boolean sLibraryLoaded = false;
    private static boolean sLibraryInitialized = false;

    private final DataType.KeyData mData;

    /**
     * Creates an empty instance.
     *
     * @see {@link #encrypt(android.content.Context, String)}
     */
    public MediaEncryption() {
        this(null);
    }

    private MediaEncryption(final DataType.KeyData data) {
        // A null data argument gives an empty KeyData, so the getters never dereference null.
        mData = data == null ? new DataType.KeyData() : data;
    }

    /**
     * Encrypt the key and generate the public key and device key.
     *
     * @param context the application context.
     * @param key     the key need to encrypt.
     * @return the instance created from key.
     */
    public static MediaEncryption encrypt(final Context context, final String key) {
        // If the native tools fail to load or initialize, an empty instance is returned rather
        // than an exception thrown; a null key is encrypted as "".
        return new MediaEncryption(initTools(context.getApplicationContext()) ? NeuPlayer.generateKeyData(key == null ? "" : key) : null);
    }

    /**
     * Read the encrypted key file.
     *
     * @param file the file to read.
     * @return the instance created from file.
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     * @see {@link #write(java.io.File)}
     */
    public static MediaEncryption read(final File file) throws IOException, ClassNotFoundException {
        return read(new FileInputStream(file));
    }

    /**
     * Read the encrypted key file.
     *
     * @param input the input stream to read.
     * @return the instance created from file.
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     * @see {@link #write(java.io.File)}
     */
    public static MediaEncryption read(final InputStream input) throws IOException, ClassNotFoundException {
        ObjectInputStream stream = null;
        try {
            stream = new ObjectInputStream(input) {
                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    final String name = desc.getName();
                    if (!name.equals(MediaEncryption.class.getName()) && !name.equals(DataType.KeyData.class.getName()))
                        throw new InvalidClassException(name, "Unexpected class in key file");
                    return super.resolveClass(desc);
                }
            };
            // Closing the object stream also closes the given input stream.
            return (MediaEncryption) stream.readObject();
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (final IOException e) {
                    // Ignore
                }
        }
    }

    /**
     * Generate a encrypted key for secured asset.
     *
     * @param file the target file for encrypted key.
     * @throws java.io.IOException
     * @see {@link #read(java.io.File)}
     */
    public void write(final File file) throws IOException {
        try {
            write(new FileOutputStream(file));
        } catch (final Throwable e) {
            // A partially written file is deleted before the failure is rethrown, including when
            // opening the file fails.
            file.delete();
            throw e;
        }
    }

    /**
     * Generate a encrypted key for secured asset.
     *
     * @param output the output stream to need to write.
     * @throws java.io.IOException
     * @see {@link #read(java.io.InputStream)}
     */
    public void write(final OutputStream output) throws IOException {
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(output);
            // Serializes the whole object, so KeyData must be Serializable for this to succeed.
            stream.writeObject(this);
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (final IOException e) {
                    // Ignore
                }
        }
    }

    /**
     * Read the public key of encrypted key.
     *
     * @return the public key.
     */
    public String getPublicKey() {
        return mData.publicKey;
    }

    /**
     * Set the public key of encrypted key.
     *
     * @return this instance.
     */
    public MediaEncryption setPublicKey(final String key) {
        mData.publicKey = key;
        return this;
    }

    /**
     * Read the device key of encrypted key.
     *
     * @return the device key.
     */
    public String getDeviceKey() {
        return mData.deviceKey;
    }

    /**
     * Set the device key of encrypted key.
     *
     * @return this instance.
     */
    public MediaEncryption setDeviceKey(final String key) {
        mData.deviceKey = key;
        return this;
    }

    /**
     * Get the private key of encrypted key.
     *
     * @return the private key.
     */
    public String getPrivateKey() {
        return mData.privateKey;
    }

    /**
     * Set the private key of encrypted key.
     *
     * @return this instance.
     */
    public MediaEncryption setPrivateKey(final String key) {
        mData.privateKey = key;
        return this;
    }

    /**
     * Get the decrypt key need to decrypt the secured asset.
     *
     * @return the decrypt key.
     */
    public String getDecryptKey() {
        return mData.decryptKey;
    }

    /**
     * Set the decrypt key.
     *
     * @return this instance.
     */
    public MediaEncryption setDecryptKey(final String key) {
        mData.decryptKey = key;
        return this;
    }

    DataType.KeyData getData() {
        return mData;
    }

    private static synchronized boolean initTools(final Context context) {
        if (!sLibraryLoaded) {
            if (!NeuPlayer.loadLibrary(context))
                return false;
            sLibraryLoaded = true;
        }
        if (!sLibraryInitialized) {
            // Initialization is attempted only after a successful load; each step is recorded
            // separately.
            if (!NeuPlayer.init())
                return false;
            sLibraryInitialized = true;
        }
        return true;
    }
}
