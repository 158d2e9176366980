/*
 * Fetches a decryption key for an encrypted download on a background thread, then gives it to a
 * subclass-defined encryption object and asks NLDownloadManager to write the encryption file.
 * Subclasses choose the object type T through encrypt, which runs inside the constructor, and
 * expose its device and public keys, which are posted to the key URL. The result reaches
 * EncryptionAsyncTaskCallback on the main thread from onPostExecute, with a failure whenever the
 * request threw or returned an empty key.
 */
package com.garlavo.android.download.nl_download.encry;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garlavo.android.download.nl_download.bean.DownloadConfig;
import com.garlavo.android.download.nl_download.bean.NLDownloadManager;

import java.io.IOException;

import org.json.JSONObject;

public abstract class EncryptionAsyncTask<T> extends AsyncTask<Void, Void, String> {

    private static final String TAG = "EncryptionAsyncTask";
    private final EncryptionAsyncTaskCallback mCallback;
    private final T mMediaEncryption;
    /**
     * The URL as given by the caller; it is the one reported back in both callbacks.
     */
    private String mUrl;
    /**
     * The rewritten URL that is actually requested; it is null when no config could be built or
     * the input URL was empty.
     */
    private String mEncryptFileUrl;
    private Exception mException;
    private String fileName, fileFolder;

    public EncryptionAsyncTask(Context context, String encryptFileUrl, String fileName, String fileFolder, JSONObject json, EncryptionAsyncTaskCallback callback) {
        this.mUrl = encryptFileUrl;
        this.mCallback = callback;
        // encrypt runs before config, fileName and fileFolder are set, so an override may use only
        // context and the URL.
        this.mMediaEncryption = encrypt(context, mUrl);
        DownloadConfig config = DownloadConfig.newInstanceFromConfig(context, json);
        mEncryptFileUrl = parseKeyFileUrl(config, encryptFileUrl);
        this.fileName = fileName;
        this.fileFolder = fileFolder;
    }

    private String parseKeyFileUrl(DownloadConfig config, String url) {
        if (config == null || TextUtils.isEmpty(url)) {
            return null;
        }
        if (config.from != null && config.to != null) {
            for(int i = 0; i < config.from.length; i++) {
                url = url.replaceAll(config.from[i], config.to[i]);
            }
        }

        if (url.contains("??")) {
            return url.replaceFirst("\\?\\?", "?");
        }
        return url;
    }

    public abstract T encrypt(Context context, String encryptFileUrl);

    public abstract void setDecryptKey(T encryption, String decryptKey);

    public abstract String getDeviceKey(T encryption);

    public abstract String getPublicKey(T encryption);

    @Override
    protected String doInBackground(Void... params) {
        // A null encryption object yields a null key, and onPostExecute reports that as an "http
        // failed" IOException.
        if (mMediaEncryption == null) {
            return null;
        }
        String deviceKey = getDeviceKey(mMediaEncryption);
        String publicKey = getPublicKey(mMediaEncryption);
        try {
            return EncryptionHttpUrlConnection.execute(mEncryptFileUrl, deviceKey, publicKey);
        } catch (IOException e) {
            mException = e;
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String decryptKey) {
        // Runs before the failure check, so the key is set and the encryption file is created on
        // failure too, with a null or empty key.
        setDecryptKey(mMediaEncryption, decryptKey);
        // An empty fileFolder falls back to the manager's download folder.
        NLDownloadManager.getInstance().createEncryptionFile(TextUtils.isEmpty(fileFolder) ? NLDownloadManager.getInstance().getDownloadFolder() : fileFolder, fileName, mMediaEncryption);

        if (mCallback != null) {
            // A request that did not throw but returned an empty key is still a failure and gets
            // its own IOException.
            if (mException != null || TextUtils.isEmpty(decryptKey)) {
                if (mException == null) {
                    mException = new IOException("http failed");
                }
                mCallback.onFailed(mUrl, mException);
            } else {
                mCallback.onSuccess(mMediaEncryption, mUrl, decryptKey);
            }
        }
    }

    public interface EncryptionAsyncTaskCallback {
        void onSuccess(Object encryption, String encryptFileUrl, String decryptKey);

        void onFailed(String encryptFileUrl, Exception exception);
    }
}
