/*
 * Wraps an Android MediaCodec video decoder in a push/pull cycle driven by the caller. Codec
 * configuration bytes are stored first through the setters, then start picks a secure or plain
 * decoder and configures it for a surface and optional MediaCrypto. Samples are pushed with write
 * and closed with writeEnd; decoded buffers are pulled with read and handed back with render; stop
 * releases everything. The timestamp base, write and read counters and end flags are shared across
 * these calls and reset by both start and stop. Most failures go to the listener's onException and
 * come back as -1 or false rather than being thrown.
 */
package com.garlavo.media.core;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.garlavo.media.core.drm.StreamingDrmSessionManager;
import com.garlavo.media.core.mediacodec.MediaCodecInfo;
import com.garlavo.media.core.mediacodec.MediaCodecUtil;

import java.nio.ByteBuffer;

public class NeuVideoDecoder {
    public final static String TAG = "NeuVideoDecoder";
    /**
     * Number of read calls after writeEnd that may pass without an end-of-stream flag before read
     * marks the stream ended anyway.
     */
    public static final int RETRY_COUNT = 100;

    private MediaCodec                    mCodec;
    private MediaFormat                   mMediaFormat;
    private MediaCodec.BufferInfo         mBufferInfo;
    /**
     * The pts of the first written sample, or -1 until one arrives; input timestamps are queued
     * relative to it and read adds it back.
     */
    private long                          mBaseTimestamp;
    private long                          mTimestamp;
    private long                          mWriteCount;
    private long                          mReadCount;
    private boolean                       mIsWriteEnd;
    private boolean                       mIsEnd;
    /**
     * Counts read calls after writeEnd; compared against RETRY_COUNT.
     */
    private int                           mRetryCount;
    private byte[]                        mVPS;
    private byte[]                        mCSD0;
    private byte[]                        mCSD1;
    private String                        mLastError;
    private StreamingDrmSessionManager    mDrmSessionManager;
    private MediaCodecInfo                mMediaCodecInfo;
    private boolean                       mForceUseInsecureDecoder;

    private OnNeuVideoDecoderListener mVideoListener;

    public NeuVideoDecoder() {
        mCodec = null;
        mMediaFormat = null;
        mBufferInfo = new MediaCodec.BufferInfo();
        mBaseTimestamp = -1;
        mTimestamp = 0;
        mWriteCount = 0;
        mReadCount = 0;
        mIsWriteEnd = false;
        mIsEnd = false;
        mRetryCount = 0;
        mVPS = null;
        mCSD0 = null;
        mCSD1 = null;
        mLastError = "";
        mDrmSessionManager = null;
        mMediaCodecInfo = null;
        mVideoListener = null;
        mForceUseInsecureDecoder = false;
    }

    public interface OnNeuVideoDecoderListener {
        public void onError(int status, String message);
        public void onException(Exception e);
    }

    public void setVideoDecoderListener(OnNeuVideoDecoderListener listener) {
        mVideoListener = listener;
    }

    public String getLastError() {
        return mLastError;
    }

    /**
     * Known only after start has looked up decoder info; before that it reports false.
     */
    public boolean isSupportAdaptive() {
        if (mMediaCodecInfo != null)
            return mMediaCodecInfo.adaptive;
        return false;
    }

    public void setForceUseInsecureDecoder() {
        mForceUseInsecureDecoder = true;
    }

    public void setDrmSessionMgr(StreamingDrmSessionManager manager) {
        mDrmSessionManager = manager;
    }

    /**
     * Copies the bytes, so the caller may reuse its array afterwards; a null array clears the
     * stored value. setCSD0 and setCSD1 below follow the same rule.
     */
    public void setVPS(byte[] data, int offset, int size) {
        if (data != null) {
            mVPS = new byte[size];
            System.arraycopy(data, offset, mVPS, 0, size);
        }
        else {
            mVPS = null;
        }
    }

    public void setCSD0(byte[] data, int offset, int size) {
        if (data != null) {
            mCSD0 = new byte[size];
            System.arraycopy(data, offset, mCSD0, 0, size);
        }
        else {
            mCSD0 = null;
        }
    }

    public void setCSD1(byte[] data, int offset, int size) {
        if (data != null) {
            mCSD1 = new byte[size];
            System.arraycopy(data, offset, mCSD1, 0, size);
        }
        else {
            mCSD1 = null;
        }
    }

    /**
     * Clears per-stream state first, so a decoder can be started again after stop. Returns true
     * only if a codec was created, configured and started; on any exception the codec is released,
     * set to null and reported to the listener.
     */
    public boolean start(String mime, int width, int height, Surface surface) {
        mBaseTimestamp  = -1;
        mTimestamp = 0;
        mWriteCount  = 0;
        mReadCount = 0;
        mIsWriteEnd = false;
        mIsEnd = false;
        mRetryCount = 0;

        try {
            // With a DRM session manager set, a missing MediaCrypto aborts start before any codec
            // is created.
            MediaCrypto mediaCrypto = null;
            if (mDrmSessionManager != null) {
                mediaCrypto = mDrmSessionManager.getMediaCrypto();
                if (mediaCrypto == null) {
                    Log.e(TAG, "start: mediaCrypto == null");
                    mCodec = null;
                    return false;
                }
            }

            // x86 devices always use the non-secure decoder
            String abi;
            boolean isX86DecodeProfile = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                abi = Build.CPU_ABI;
            } else {
                abi = Build.SUPPORTED_ABIS[0];
            }
            if (abi.toLowerCase().contains("x86")) {
                isX86DecodeProfile = true;
            } else if (abi.toLowerCase().contains("arm")) {
                isX86DecodeProfile = false;
            } else {
                Log.w(TAG, "start: Unknown");
                isX86DecodeProfile = false;
            }

            // Secure decoding is requested only when crypto exists and asks for it for this mime
            // type, and the checks below can still turn it off.
            boolean requiresSecureDecoder = mediaCrypto != null ? mediaCrypto.requiresSecureDecoderComponent(mime) : false;
            boolean needChangeToNonSecureCodec = Util.needChangeToNonSecureCodec(Build.BRAND, Build.MODEL);
            if (isX86DecodeProfile || needChangeToNonSecureCodec || mForceUseInsecureDecoder) {
                NLog.log(2, "NeuVideoDecoder force use unsecure decoder");
                requiresSecureDecoder = false;
            }

            // If no decoder info matches the secure request, the plain lookup fills
            // mMediaCodecInfo so isSupportAdaptive still has an answer.
            mMediaCodecInfo = MediaCodecUtil.getDecoderInfo(mime, requiresSecureDecoder);
            if (mMediaCodecInfo == null) {
                mMediaCodecInfo = MediaCodecUtil.getDecoderInfo(mime, false);
            }

            // Plain decoding takes the platform default for the mime; the secure path needs the
            // exact component name from the lookup.
            if (!requiresSecureDecoder) {
                mCodec = MediaCodec.createDecoderByType(mime);
            } else {
                if (mMediaCodecInfo != null) {
                    mCodec = MediaCodec.createByCodecName(mMediaCodecInfo.name);
                } else {
                    mCodec = MediaCodec.createDecoderByType(mime);
                }
            }
            if (mCodec == null)
                return false;

            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);

            // Without a VPS, csd-0 and csd-1 are passed as separate entries. With one, VPS, csd-0
            // and csd-1 are joined in that order into one csd-0 buffer; for example 20, 40 and 10
            // bytes give a 70-byte buffer with csd-0 at offset 20 and csd-1 at offset 60.
            if (mVPS == null) {
                if (mCSD0 != null) {
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(mCSD0));
                }
                if (mCSD1 != null) {
                    format.setByteBuffer("csd-1", ByteBuffer.wrap(mCSD1));
                }
            }
            else {
                int length = mVPS.length + mCSD0.length + mCSD1.length;
                byte[] data = new byte[length];
                int offset = 0;
                System.arraycopy(mVPS, 0, data, offset, mVPS.length);
                offset += mVPS.length;
                System.arraycopy(mCSD0, 0, data, offset, mCSD0.length);
                offset += mCSD0.length;
                System.arraycopy(mCSD1, 0, data, offset, mCSD1.length);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(data));
            }

            // For device models listed by Util, the format gets a 1920x1080 maximum size and
            // realtime priority, and on SDK 19 and up an operating rate of 60 is passed to the
            // codec through setParameters.
            if(Util.needReinitCodec(Build.BRAND, Build.MODEL)){
                format.setInteger(MediaFormat.KEY_MAX_WIDTH, 1920);
                format.setInteger(MediaFormat.KEY_MAX_HEIGHT, 1080);
                format.setInteger(MediaFormat.KEY_PRIORITY, 0 /* realtime priority */);
                Bundle bundle = new Bundle();
                bundle.putFloat(MediaFormat.KEY_OPERATING_RATE, 60.0F);
                if(Build.VERSION.SDK_INT >= 19) {
                    mCodec.setParameters(bundle);
                }
            }

            // The surface and crypto given here fix where output goes and whether
            // queueSecureInputBuffer can be used in write.
            mCodec.configure(format, surface, mediaCrypto, 0);
            mCodec.start();
        } catch (Exception e) {
            mLastError = e.toString();
            e.printStackTrace();
            if (mCodec != null) {
                try {
                    mCodec.release();
                } catch (Exception re) {
                    re.printStackTrace();
                }
            }
            mCodec = null;
            if (mVideoListener != null) {
                mVideoListener.onException(e);
            }
        }

        return (mCodec != null);
    }

    /**
     * Safe to call when not started. A stop failure is only printed so that release is still
     * tried, and the counters and end flags are cleared just like in start.
     */
    public void stop() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCodec.release();
            } catch (Exception e) {
                if (mVideoListener != null) {
                    mVideoListener.onException(e);
                }
            }
            mCodec = null;
        }

        mBaseTimestamp  = -1;
        mTimestamp = 0;
        mWriteCount  = 0;
        mReadCount = 0;
        mIsWriteEnd = false;
        mIsEnd = false;

        Log.d(TAG, "stop");
    }

    /**
     * Non-blocking: a timeout of 0 returns -1 right away when the codec has no free input buffer.
     */
    protected int dequeueInputBuffer() {
        int index = -1;
        try {
            index = mCodec.dequeueInputBuffer(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (mVideoListener != null) {
                mVideoListener.onException(e);
            }
        }

        return index;
    }


    // return: index | -1
    public int write(DataType.StreamSample sample) {
        if (mCodec == null)
            return -1;

        int index = dequeueInputBuffer();
        if (index < 0)
            return -1;

        if (sample == null) {
            if (mDrmSessionManager != null) {
                mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            return index;
        }
        else if (!sample.isEncrypted) {
            if(sample.data == null || sample.size <= 0) {
                mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            else {
                try {
                    ByteBuffer buffer = mCodec.getInputBuffers()[index];
                    buffer.clear();
                    buffer.put(sample.data,0, sample.size);
                    // Example: a first pts of 5000000 becomes the base, so a later pts of 5033333
                    // is queued as 33333.
                    if (mBaseTimestamp == -1)
                        mBaseTimestamp = sample.pts;
                    mCodec.queueInputBuffer(index, 0, sample.size, sample.pts - mBaseTimestamp, 0);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (mVideoListener != null) {
                        mVideoListener.onException(e);
                    }
                }
                // Incremented even if the copy or queue threw, so read and writeEnd treat the
                // stream as having data.
                mWriteCount++;
            }
        }
        else if (sample.data == null || sample.size <= 0) {
            mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        else {
            // Only encrypted samples reach here. For key frames the offset is the start of the NAL
            // unit that follows the PPS, and it is 0 if either search finds nothing past position
            // 0. This offset goes into the crypto info.
            int keyFrameOffset = 0;
            if (sample.isKey) {
                int index2 = -1;
                // 2 = H.264, 4 = HEVC; look for the PPS NAL unit (type 8 / 34)
                if (sample.codec == DataType.CODEC_H264)
                    index2 = AVCHEVCUtil.findH264NALType(sample.data, 0, sample.size, 8);
                else if (sample.codec == DataType.CODEC_HEVC)
                    index2 = AVCHEVCUtil.findHEVCNALType(sample.data, 0, sample.size, 34);
                if (index2 > 0) {
                    index2 = AVCHEVCUtil.findH264NAL(sample.data, index2+1, sample.size, true);
                    keyFrameOffset = (index2 > 0) ? index2 : 0;
                }
            }
            try {
                boolean isEncrypted = sample.isEncrypted;
                ByteBuffer buffer = mCodec.getInputBuffers()[index];
                buffer.clear();
                buffer.put(sample.data,0, sample.size);
                if (mBaseTimestamp == -1)
                    mBaseTimestamp = sample.pts;
                if (isEncrypted) {
                    MediaCodec.CryptoInfo cryptoInfo = CryptoInfoHelper.parseCryptoInfo(sample.metaData, sample.metaSize, keyFrameOffset);
                    if (cryptoInfo != null) {
                        mCodec.queueSecureInputBuffer(index, 0, cryptoInfo, sample.pts - mBaseTimestamp, 0);
                    }
                    else {
                        // A sample without parsable crypto info ends the stream instead of being
                        // decoded.
                        NLog.e(TAG, "NeuVideoDecoder, No CryptoInfo in Sample");
                        mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
                else {
                    mCodec.queueInputBuffer(index, 0, sample.size, sample.pts - mBaseTimestamp, 0);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                if (mVideoListener != null) {
                    mVideoListener.onException(e);
                }
            }
            mWriteCount++;
        }

        return index;
    }

    // return: -1 | index
    public int writeEnd() {
        // writeEnd does nothing before any sample has been written and does nothing on a second
        // call; -1 also results if write(null) finds no free input buffer, and the retry counter
        // still starts from 0.
        if (mWriteCount <= 0)
            return -1;
        if (mIsWriteEnd)
            return -1;

        mIsWriteEnd = true;
        mRetryCount = 0;

        return write(null);
    }

    public boolean isEnd() {
        return mIsEnd;
    }

    /**
     * Uses the output format from the latest INFO_OUTPUT_FORMAT_CHANGED seen by read, so it stays
     * 0 until then. Crop bounds are inclusive: crop-left 0 and crop-right 1919 give 1920.
     * getVideoHeight below works the same way with top and bottom.
     */
    public int getVideoWidth() {
        int width = 0;
        if (mMediaFormat == null)
            return width;

        if (mMediaFormat.containsKey(MediaFormat.KEY_CROP_RIGHT) && mMediaFormat.containsKey(MediaFormat.KEY_CROP_LEFT)) {
            width = mMediaFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) - mMediaFormat.getInteger(MediaFormat.KEY_CROP_LEFT) + 1;
        }
        else if (mMediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            width = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        }

        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        if (mMediaFormat == null)
            return height;

        if (mMediaFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM) && mMediaFormat.containsKey(MediaFormat.KEY_CROP_TOP)) {
            height = mMediaFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) - mMediaFormat.getInteger(MediaFormat.KEY_CROP_TOP) + 1;
        }
        else if (mMediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            height = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }

        return height;
    }

    // return -1 | 0-n
    public int read() {
        if (mCodec == null)
            return -1;
        if (mWriteCount <= 0)
            return -1;
        
        int index = -1;
        try {
            index = mCodec.dequeueOutputBuffer(mBufferInfo, 0);

            // The flags come from the shared BufferInfo, so they reflect the latest dequeue that
            // filled it.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mIsEnd = true;
            }

            // After writeEnd, each read counts; once 101 reads have passed without the codec's
            // end-of-stream flag, mIsEnd is set so callers polling isEnd can stop.
            if (mIsWriteEnd) {
                mRetryCount++;
            }

            if (mIsWriteEnd && !mIsEnd) {
                if (mRetryCount > RETRY_COUNT) {
                    Log.d(TAG, String.format("Retry count > %d, set EOS flag.", RETRY_COUNT));
                    mIsEnd = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mVideoListener != null) {
                mVideoListener.onException(e);
            }
        }

        // A format change returns no buffer but updates the format used by getVideoWidth and
        // getVideoHeight.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            try {
                mMediaFormat = mCodec.getOutputFormat();
            } catch (Exception e) {
                mMediaFormat = null;
                e.printStackTrace();
                if (mVideoListener != null) {
                    mVideoListener.onException(e);
                }
            }
        }

        if (index < 0) {
            return -1;
        }

        // Restores the source timebase: a decoded time of 33333 with a base of 5000000 gives
        // 5033333.
        mTimestamp = mBufferInfo.presentationTimeUs + mBaseTimestamp;
        mReadCount++;

        return index;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    // index >= 0
    public void render(int index, boolean render) {
        if (mCodec == null)
            return;
        if (index >= 0) {
            try {
                mCodec.releaseOutputBuffer(index, render);
            } catch (Exception e) {
                e.printStackTrace();
                if (mVideoListener != null) {
                    mVideoListener.onException(e);
                }
            }
        }
    }

}
