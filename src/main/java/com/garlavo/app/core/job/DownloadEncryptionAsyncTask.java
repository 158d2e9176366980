/*
 * Binds the generic encryption task to MediaEncryption. The superclass receives the context, path,
 * report id, video info, download config and callback, and each of the four overrides delegates
 * one step to MediaEncryption: building the object from a path, reading its device and public
 * keys, and setting its decrypt key.
 */
package com.garlavo.app.core.job;

import android.content.Context;

import com.garlavo.android.download.nl_download.encry.EncryptionAsyncTask;
import com.garlavo.media.core.MediaEncryption;

import org.json.JSONObject;

public class DownloadEncryptionAsyncTask extends EncryptionAsyncTask<MediaEncryption> {
    public DownloadEncryptionAsyncTask(Context context, String path, String reportId,
                                       String videoInfo, JSONObject downloadConfig, EncryptionAsyncTaskCallback callback) {
        super(context, path, reportId, videoInfo, downloadConfig, callback);
    }

    @Override
    public MediaEncryption encrypt(Context context, String path) {
        return MediaEncryption.encrypt(context, path);
    }

    @Override
    public String getDeviceKey(MediaEncryption encryption) {
        return encryption.getDeviceKey();
    }

    @Override
    public String getPublicKey(MediaEncryption encryption) {
        return encryption.getPublicKey();
    }

    @Override
    public void setDecryptKey(MediaEncryption encryption, String key) {
        encryption.setDecryptKey(key);
    }
}
