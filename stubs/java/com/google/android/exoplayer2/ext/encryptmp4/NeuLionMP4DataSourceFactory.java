/*
 * Stand-in for the ExoPlayer fork's encrypted-MP4 extension class
 * com.google.android.exoplayer2.ext.encryptmp4.NeuLionMP4DataSourceFactory (the fork's own code,
 * served by no registry). The fork decrypted downloaded MP4 files with the offline key; this
 * stand-in has no decryptor: it reads the downloaded file as it is (a plain FileDataSource), so
 * unencrypted downloads play and encrypted ones fail in the extractor.
 */
package com.google.android.exoplayer2.ext.encryptmp4;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

public class NeuLionMP4DataSourceFactory implements DataSource.Factory {

    private Context context;
    private String offlineKeyData;

    public NeuLionMP4DataSourceFactory() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The offline key JSON of the download (see com.garlavo.media.core.MediaEncryption). */
    public void setOfflineKeyData(String offlineKeyData) {
        this.offlineKeyData = offlineKeyData;
    }

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
