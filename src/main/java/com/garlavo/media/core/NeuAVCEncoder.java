/*
 * Encodes video to H.264 by building a video/avc MediaFormat from the stored config and passing it
 * to NeuCodec, then delegating writes of raw frames and reads of encoded samples. start must
 * precede write, read and getOutputFormat; after stop the codec is null and those calls throw
 * NullPointerException.
 */
package com.garlavo.media.core;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class NeuAVCEncoder
{
    private NeuCodec mCodec = null;
    private DataType.AVCConfig mConfig = new DataType.AVCConfig();

    public NeuAVCEncoder()
    {
        // Sets the default input to planar YUV 4:2:0. setConfig replaces the whole object, so a
        // caller-supplied config must set its own color format.
        mConfig.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public void setConfig(DataType.AVCConfig config)
    {
        mConfig = config;
    }

    public boolean start()
    {
        mCodec = new NeuCodec(true, "video/avc");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", mConfig.width, mConfig.height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mConfig.bitRate);
        format.setFloat(MediaFormat.KEY_FRAME_RATE, mConfig.frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mConfig.colorFormat);
        // MediaFormat reads this key as the number of seconds between key frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mConfig.keyInterval);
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
