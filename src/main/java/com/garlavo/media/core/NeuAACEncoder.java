/*
 * Encodes audio to AAC by building an audio/mp4a-latm MediaFormat from the stored config and
 * handing it to NeuCodec; write feeds input and read drains encoded samples. start must come
 * before write, read or getOutputFormat, which throw NullPointerException once stop has cleared
 * the codec.
 */
package com.garlavo.media.core;

import android.media.MediaFormat;

public class NeuAACEncoder
{
    private NeuCodec mCodec = null;
    private DataType.AACConfig mConfig = new DataType.AACConfig();

    public void setConfig(DataType.AACConfig config)
    {
        // Stores the reference itself, which only affects the next start.
        mConfig = config;
    }

    public boolean start()
    {
        mCodec = new NeuCodec(true, "audio/mp4a-latm");
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", mConfig.sampleRate, mConfig.channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mConfig.bitRate);
        mCodec.configure(format);

        return mCodec.start();
    }

    public void stop()
    {
        if (mCodec != null)
        {
            mCodec.stop();
            mCodec = null;
        }
    }

    public int write(long timestamp, byte[] data)
    {
        return mCodec.write(timestamp, data);
    }

    public DataType.MediaSample read(DataType.MediaSample sample)
    {
        return mCodec.read(sample);
    }

    public MediaFormat getOutputFormat()
    {
        return mCodec.getOutputFormat();
    }
}
