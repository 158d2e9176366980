/*
 * Records a range of what a NeuPlayer renders into an MP4 or GIF file by hooking the player's
 * render callbacks. startAsync prepares either the AVC and AAC encoders plus a MediaMuxer or a
 * native GIF context, then installs a listener whose video and audio callbacks run under separate
 * mutexes. For MP4, each in-range frame is converted to planar YUV and encoded, each audio chunk
 * is AAC-encoded, and encoded samples are drained into the muxer, which only the video path starts
 * once both tracks exist. For GIF, frames are thinned to a fixed time grid and optionally scaled.
 * When both streams pass the range end, a posted runnable calls stop and then the completion
 * listener.
 */
package com.garlavo.media.core;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * NeuEditor is a simple editor based on NeuPlayer. It takes the frames rendered by the
 * player and writes a range of them into a new MP4 or GIF file.
 */
public class NeuEditor {

    ///////////////////////////////////////////////////////////////////////////////
    //  Public Variables
    ///////////////////////////////////////////////////////////////////////////////

    public interface OnCompletionListener {
        void onCompletion(NeuEditor editor);
    }

    public interface OnErrorListener {
        void onError(NeuEditor editor, int type, int code, String msg);
    }

    public interface OnFilterListener {

        void onVideoFilter(
                NeuEditor editor,
                long timestamp,
                int width,
                int height,
                int stride,
                int[] rgba);

        void onAudioFilter(
                NeuEditor editor,
                long timestamp,
                int nSampleRate,
                int nBitPerChannel,
                byte[] data);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  Private Variables
    ///////////////////////////////////////////////////////////////////////////////

    // Editor NeuPlayer core
    private NeuPlayer mNeuPlayer = null;

    /**
     * Created on the thread that constructs the editor and bound to that thread's looper, so the
     * completion runnable, and with it stop and onCompletion, run there rather than on the
     * player's render threads.
     */
    private Handler mHandler = new Handler();
    /**
     * Range bounds in microseconds; -1 means no range. The handlers consult both bounds only when
     * mFromTimestamp is at least 0, so without a range the ended flags are never set, completion
     * is never posted, and the caller must call stop.
     */
    private long mFromTimestamp = -1;
    private long mToTimestamp = -1;

    // Setup variables
    private SurfaceHolder mPreviewSurface = null;
    /**
     * Default used when setOutputFile is never called; startAsync returns false for any format
     * other than MP4 or GIF.
     */
    private DataType.FileFormat mOutputFormat = DataType.FileFormat.MP4;
    private String mOutputFile = "";

    // Event listener
    private OnCompletionListener mCompletionListener = null;
    private OnErrorListener mErrorListener = null;
    /**
     * Once a setter has run, these are the caller's objects: startAsync writes width, height and
     * colour format straight into the AVC config, not into a copy.
     */
    private DataType.AVCConfig mAVCConfig = new DataType.AVCConfig();
    private DataType.GIFConfig mGIFConfig = new DataType.GIFConfig();
    private DataType.AACConfig mAACConfig = new DataType.AACConfig();
    private NeuAVCEncoder mAVCEncoder = new NeuAVCEncoder();
    private NeuAACEncoder mAACEncoder = new NeuAACEncoder();

    /**
     * Reused conversion buffer, replaced only when a frame needs more bytes than it holds.
     */
    private byte[] mYUVData = null;
    private int[] mScaledRGBAData = null;

    // Media Muxer
    private MediaMuxer mMediaMuxer = null;
    /**
     * Set only by the video path once both tracks are added; the audio path sleeps on it before
     * writing anything.
     */
    private boolean mMuxerStarted = false;
    /**
     * Serves as both stop request and one-shot latch: the render handlers return early when it is
     * set, the muxer wait loops exit on it, and checkCompletion sets it so the completion event is
     * posted once.
     */
    private boolean mIsStop = false;
    /**
     * Muxer track indices, -1 until the first non-config sample of that stream is drained.
     */
    private int mVideoIndex = -1;
    private int mAudioIndex = -1;
    /**
     * Passed back into the encoder's read call so an existing sample object can be refilled.
     */
    private DataType.MediaSample mVideoSample = null;
    private DataType.MediaSample mAudioSample = null;
    private ByteBuffer mVideoBuffer = null;
    private ByteBuffer mAudioBuffer = null;
    private MediaCodec.BufferInfo mVideoInfo = new MediaCodec.BufferInfo();
    private MediaCodec.BufferInfo mAudioInfo = new MediaCodec.BufferInfo();
    /**
     * Each mutex covers one stream's render handling and that stream's teardown in stop, so an
     * encoder is not stopped in the middle of a write.
     */
    private Object mMutexVideo = new Object();
    private Object mMutexAudio = new Object();

    // GIF Recording
    private long mGIFContext = 0;
    /**
     * Per-stream end markers; GIF output starts with audio already ended, so only the video range
     * end matters there.
     */
    private boolean mVideoEnded = true;
    private boolean mAudioEnded = true;
    /**
     * First handled timestamp of each stream, subtracted from later ones so output time starts at
     * 0; if the first kept frame is at 5000000 µs, a frame at 5040000 µs is encoded at 40000.
     * Video and audio keep separate offsets.
     */
    private long mVideoOffset = -1;
    private long mAudioOffset = -1;
    /**
     * Number of GIF frames kept so far, which also selects the grid slot the next frame must
     * reach.
     */
    private long mGIFFrameIndex = 0;

    ///////////////////////////////////////////////////////////////////////////////
    //  Public Interface
    ///////////////////////////////////////////////////////////////////////////////

    /// Constructor
    ///////////////////////////////////////////////////////////////////////////
    public NeuEditor(NeuPlayer player) {
        mNeuPlayer = player;
    }

    /**
     * Set editing range of the original media file, the unit is millisecond
     *
     * @param fromTimestamp
     * @param toTimestamp
     */
    public void setEditRange(long fromTimestamp, long toTimestamp) {
        // A range of 1500 to 4000 ms becomes 1500000 to 4000000 µs; a negative fromTimestamp turns
        // range checks off.
        mFromTimestamp = fromTimestamp * 1000; // Convert millisecond to microsecond
        mToTimestamp = toTimestamp * 1000; // Convert millisecond to microsecond
    }

    public void setPreviewDisplay(SurfaceHolder display) {
        mPreviewSurface = display;
    }

    public void setVideoConfig(DataType.AVCConfig config) {
        mAVCConfig = config;
    }

    public void setGIFConfig(DataType.GIFConfig config) {
        mGIFConfig = config;
    }

    public void setAudioConfig(DataType.AACConfig config) {
        mAACConfig = config;
    }

    public void setOutputFile(DataType.FileFormat format, String path) {
        mOutputFormat = format;
        mOutputFile = path;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Resets per-run state, prepares the selected output and hooks the player. Returns false if an
     * encoder fails to start, the muxer cannot be created for the path, the GIF context comes back
     * as 0, or the format is neither MP4 nor GIF.
     */
    public boolean startAsync() {
        // Init variables
        mMuxerStarted = false;
        mIsStop = false;
        mVideoOffset = -1;
        mAudioOffset = -1;

        // Step 1
        // Retrieve video size
        // -------------------
        int nWidth = mNeuPlayer.getVideoWidth();
        int nHeight = mNeuPlayer.getVideoHeight();

        // Step 2
        // 初始化编码器，覆盖到编码器的配置参数
        // Init Video/Audio Encoder
        // -------------------
        if (mOutputFormat == DataType.FileFormat.MP4) {
            // Init video encoder
            DataType.AVCConfig avc = mAVCConfig;
            // Encoder size always follows the player's current video size, overriding whatever the
            // config held.
            avc.width = nWidth;
            avc.height = nHeight;
            // The encoder therefore expects a full luma plane followed by two quarter-size chroma
            // planes, which is the layout nYUVSize is computed for.
            avc.colorFormat = 19; // YUV420 planar
            mAVCEncoder.setConfig(avc);
            if (mAVCEncoder.start() == false) {
                return false;
            }

            // Init AAC Encoder
            DataType.AACConfig aac = mAACConfig;
            mAACEncoder.setConfig(aac);
            if (mAACEncoder.start() == false) {
                return false;
            }

            // Init muxer
            boolean result = false;
            try {
                mMediaMuxer = new MediaMuxer(mOutputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                result = true;
            } catch(Exception e) {
                result = false;
            }
            if (result == false) {
                return false;
            }

            // MP4兼有音视频. Default true
            mVideoEnded = false;
            mAudioEnded = false;
        } else if (mOutputFormat == DataType.FileFormat.GIF) {
            mVideoEnded = false;
            mAudioEnded = true;
            mGIFFrameIndex = 0;

            // Init GIF Encoder
            int fps = 4;
            DataType.GIFConfig gif = mGIFConfig;
            if (gif.frameRate > 0) {
                fps = 100 / gif.frameRate;
            }

            // The GIF size replaces the source size only when both configured dimensions are
            // positive; onMakeGIFHandler scales each frame under the same test.
            if (gif.width > 0 && gif.height > 0) {
                nWidth  = gif.width;
                nHeight = gif.height;
            }
            // Zero means creation failed; the GIF handler and stop also treat a zero context as
            // having no encoder.
            mGIFContext = LibNeuPlayer.gifCreate(mOutputFile, nWidth, nHeight, 256, gif.quality, fps);
            if (mGIFContext == 0) {
                return false;
            }
        } else {
            return false;
        }

        // Step 3
        // 从解码器获取解码后的音视频原始数据，并送入 NeuAVCEncoder, NeuAACEncoder 编码压缩
        // 将编码器编码后得到的数据从 MediaMuxer 复合（混流）到新的文件中
        // NeuPlayer Audio/Video Callback Function
        // ---------------------------------------
        mNeuPlayer.setOnRenderListener(new NeuPlayer.OnRenderListener() {
            @Override
            public void onVideoRender(NeuPlayer player, long timestamp, int width, int height, int stride, int[] buffer) {
                synchronized (mMutexVideo) {
                    handleVideoRender(timestamp, width, height, stride, buffer);
                }
            }
            @Override
            public void onAudioRender(NeuPlayer player, long timestamp, int nSampleRate, int bnBitPerChannel, byte[] data) {
                synchronized (mMutexAudio) {
                    handleAudioRender(timestamp, nSampleRate, bnBitPerChannel, data);
                }
            }
        });

        // Successfully start the Editor
        // -----------------------------
        return true;
    }

    /**
     * Order matters: mIsStop is set first so handlers return early and the muxer wait loops exit,
     * letting stop acquire each mutex instead of blocking behind a waiting handler. Encoders are
     * stopped and nulled under their mutex so later callbacks skip them, and the muxer is stopped
     * only after both streams are shut.
     */
    public void stop() {
        // Disable NeuPlayer
        mIsStop = true;

        // Disable Video
        synchronized (mMutexVideo) {
            if (mAVCEncoder != null) {
                mAVCEncoder.stop();
                mAVCEncoder = null;
            }
            if (mGIFContext != 0) {
                LibNeuPlayer.gifDestroy(mGIFContext);
                mGIFContext = 0;
            }
        }

        // Disable Audio
        synchronized (mMutexAudio) {
            if (mAACEncoder != null) {
                mAACEncoder.stop();
                mAACEncoder = null;
            }
        }

        // Disable Muxer
        MediaMuxer muxer = mMediaMuxer;
        if (muxer != null) {
            try {
                // MediaMuxer.stop throws if the muxer was never started, e.g. when stop comes
                // before both tracks existed; release still runs because it has its own try.
                muxer.stop();
            } catch(Exception e) {
                // Ignore this exception
            }
            try {
                muxer.release();
            } catch(Exception e) {
                // Ignore this exception
            }
            mMediaMuxer = null;
        }

        // With mIsStop also set, checkCompletion cannot post again after a manual stop.
        mVideoEnded = true;
        mAudioEnded = true;
    }

    // Private Functions
    ///////////////////////////////////////////////////////////////////////////

    private void checkCompletion() {
        // Check end mark
        if (mVideoEnded && mAudioEnded) {
            if (mIsStop == false) {
                mIsStop = true;
                mHandler.post(new CompletionEventRunnable(this));
            }
        }
    }

    private class CompletionEventRunnable implements Runnable {

        private NeuEditor mEditor = null;

        public CompletionEventRunnable(NeuEditor editor) {
            super();
            mEditor = editor;
        }

        @Override
        public void run() {
            // Without a completion listener the runnable does nothing, so stop is left to the
            // caller although handling has already ceased through mIsStop.
            if (mCompletionListener != null) {
                // Stop the Editor
                stop();

                // Notify the listener, the editing had finished
                mCompletionListener.onCompletion(mEditor);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // GIF Video
    ///////////////////////////////////////////////////////////////////////////////

    private void onMakeGIFHandler(long timestamp, int width, int height, int stride, int[] argb) {
        // Init GIF Encoder
        if (mGIFContext == 0) {
            return;
        }

        // Video First Timestamp
        if (mVideoOffset == -1) {
            // The first frame reaching this handler inside the range defines time 0 for the grid
            // below.
            mVideoOffset = timestamp;
        }

        // Check validation of the GIF Frame
        timestamp -= mVideoOffset;
        // Frames are kept on a fixed time grid starting at the first frame. At frameRate 10,
        // frames are kept at 0, 100000 and 200000 µs and so on; frames in between are dropped.
        // A frameRate that is not positive follows the 4 centisecond frame delay set in startAsync.
        int nFrameRate = mGIFConfig.frameRate > 0 ? mGIFConfig.frameRate : 100 / 4;
        if (timestamp < mGIFFrameIndex * 1000000 / nFrameRate) {
            return;
        }
        // One increment per kept frame means a gap lets frames catch up: at frameRate 10, after
        // keeping 0 and 100000 with nothing until 350000, that frame is kept (next slot 300000),
        // so one at 366000 is kept too before the 400000 slot applies.
        mGIFFrameIndex++;

        // Scale GIF frame dimension
        if (mGIFConfig.width > 0 && mGIFConfig.height > 0) {
            // Init scale buffer
            if (mScaledRGBAData == null) {
                // Allocated once at the configured size, the same dimensions passed to gifCreate,
                // and reused for every frame.
                mScaledRGBAData = new int[mGIFConfig.width * mGIFConfig.height];
            }

            // Scale RGBA data
            LibNeuPlayer.jni_scaleARGB(width, height, argb, mGIFConfig.width, mGIFConfig.height, mScaledRGBAData);

            // Add GIF Frame
            LibNeuPlayer.gifAddFrame(mGIFContext, mScaledRGBAData);
        } else {
            // Add GIF Frame directly
            LibNeuPlayer.gifAddFrame(mGIFContext, argb);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // MP4 Video
    ///////////////////////////////////////////////////////////////////////////////

    private void onRecordVideoHandler(long timestamp, int width, int height, int stride, int[] rgba) {
        // stop nulls the encoder under the video mutex, so a null here means the editor was
        // stopped.
        if (mAVCEncoder == null) {
            return;
        }

        // Video First Timestamp
        if (mVideoOffset == -1) {
            mVideoOffset = timestamp;
        }

        // Add video data to encoder
        timestamp -= mVideoOffset;
        if (rgba != null) {
            // Planar 4:2:0 size: a full luma plane plus two chroma planes of ceil(w/2) by
            // ceil(h/2); 641x481 gives 308321 + 2 × 321 × 241 = 463043 bytes.
            int nYUVSize = width * height + (width + 1) / 2 * ((height + 1) / 2) * 2;
            if (mYUVData == null || mYUVData.length < nYUVSize) {
                mYUVData = new byte[nYUVSize];
            }
            LibNeuPlayer.jni_convertARGB2YUV(width, height, rgba, 3, mYUVData);
            mAVCEncoder.write(timestamp, mYUVData);
        } else {
            // handleVideoRender passes null once a frame lies past the range end, so the encoder
            // gets a write without a picture before the drain below.
            mAVCEncoder.write(timestamp, null);
        }

        // Read data from encoder and write it into muxer
        while (true) {
            // Read encoded data from NeuAVCEncoder
            mVideoSample = mAVCEncoder.read(mVideoSample);
            if (mVideoSample == null) {
                break;
            }

            // Codec-config samples are not written as media; the track is created from
            // getOutputFormat instead.
            if (mVideoSample.isCodecConfig) {
                continue;
            }

            if (mVideoIndex == -1) {

                // Add Video Track
                MediaFormat format = mAVCEncoder.getOutputFormat();
                mVideoIndex = mMediaMuxer.addTrack(format);
            }

            // Wait track OK
            if (mMuxerStarted == false) {
                // Blocks this render callback, still holding mMutexVideo, in 10 ms sleeps until
                // the audio path adds its track or stop is requested; if no audio sample is ever
                // encoded, only stop ends the wait.
                while (mIsStop == false) {
                    if (mVideoIndex != -1 && mAudioIndex != -1) {
                        break;
                    }
                    Util.msleep(10);
                }
            }
            // After stop the muxer may already be stopped or released, so the remaining samples
            // are abandoned.
            if (mIsStop) {
                break;
            }

            // Start Muxer
            if (mMuxerStarted == false && mVideoIndex != -1 && mAudioIndex != -1) {
                mMediaMuxer.start();
                mMuxerStarted = true;
            }

            // Fill muxer info
            if (mVideoBuffer == null || mVideoBuffer.capacity() < mVideoSample.size) {
                // At least 10240 bytes so small samples don't force repeated reallocation; a
                // larger sample gets a buffer of exactly its size.
                mVideoBuffer = ByteBuffer.allocate(Math.max(mVideoSample.size, 10240));
            }
            mVideoBuffer.clear();
            mVideoBuffer.put(mVideoSample.buffer, 0, mVideoSample.size);
            mVideoInfo.offset = 0;
            mVideoInfo.size = mVideoSample.size;
            mVideoInfo.flags = mVideoSample.flags;
            // The presentation time comes from the encoder's sample, not from the render
            // timestamp.
            mVideoInfo.presentationTimeUs = mVideoSample.timestamp;
            mMediaMuxer.writeSampleData(mVideoIndex, mVideoBuffer, mVideoInfo);
        }
    }

    private void handleVideoRender(long timestamp, int width, int height, int stride, int[] rgba) {
        // Don't handle data any more
        if (mIsStop) {
            return;
        }
        // Runs before the range test so a frame past the end can still trigger completion once
        // audio has ended too.
        checkCompletion();

        // put the timestamp to range
        if (mFromTimestamp >= 0) {
            if (timestamp < mFromTimestamp) {
                return;
            }
            // Every frame past the end takes this branch again, sending another null write for
            // MP4, until checkCompletion sees audio ended as well.
            if (timestamp > mToTimestamp) {
                // Video Record ended
                if (mOutputFormat == DataType.FileFormat.MP4) {
                    onRecordVideoHandler(timestamp, width, height, stride, null);
                }
                mVideoEnded = true;
                return;
            }
        }

        // Output Preview
        if (mPreviewSurface != null) {
            // The preview shows the source frame unscaled at the top-left, drawn before any
            // encoding.
            Canvas canvas = mPreviewSurface.lockCanvas();
            canvas.drawBitmap(rgba, 0, width, 0, 0, width, height, false, null);
            mPreviewSurface.unlockCanvasAndPost(canvas);
        }

        // MP4 or GIF
        if (mOutputFormat == DataType.FileFormat.MP4) {
            onRecordVideoHandler(timestamp, width, height, stride, rgba);
        } else if(mOutputFormat == DataType.FileFormat.GIF) {
            onMakeGIFHandler(timestamp, width, height, stride, rgba);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // MP4 Audio
    ///////////////////////////////////////////////////////////////////////////////

    private void onRecordAudioHandler(long timestamp, int sampleRate, int channel, byte[] data) {
        // As on the video path, null means stop has already torn down the encoder.
        if (mAACEncoder == null) {
            return;
        }

        // Audio First Timestamp
        if (mAudioOffset == -1) {
            mAudioOffset = timestamp;
        }

        // Add audio data to encoder
        timestamp -= mAudioOffset;
        // Audio uses its own offset, so both streams start at 0 even if their first in-range
        // timestamps differ.
        mAACEncoder.write(timestamp, data);

        // Read data from encoder and write it into muxer
        while (true) {
            // Read encoded data from NeuAACEncoder
            mAudioSample = mAACEncoder.read(mAudioSample);
            if (mAudioSample == null) {
                break;
            }

            // Skip Extra Data
            if (mAudioSample.isCodecConfig) {
                continue;
            }

            // Add Audio Track
            if (mAudioIndex == -1) {
                MediaFormat format = mAACEncoder.getOutputFormat();
                mAudioIndex = mMediaMuxer.addTrack(format);
            }

            // Wait track OK
            while (mIsStop == false && mMuxerStarted == false) {
                Util.msleep(10);
            }
            if (mIsStop) {
                break;
            }

            // Fill muxer info
            if (mAudioBuffer == null || mAudioBuffer.capacity() < mAudioSample.size) {
                // At least 1024 bytes, replaced by an exactly sized buffer when a larger sample
                // arrives.
                mAudioBuffer = ByteBuffer.allocate(Math.max(mAudioSample.size, 1024));
            }
            mAudioBuffer.clear();
            mAudioBuffer.put(mAudioSample.buffer, 0, mAudioSample.size);
            mAudioInfo.offset = 0;
            mAudioInfo.size = mAudioSample.size;
            mAudioInfo.flags = mAudioSample.flags;
            mAudioInfo.presentationTimeUs = mAudioSample.timestamp;
            mMediaMuxer.writeSampleData(mAudioIndex, mAudioBuffer, mAudioInfo);
        }
    }

    private void handleAudioRender(long timestamp, int nSampleRate, int nChannel, byte[] data) {
        // Don't handle data any more
        if (mIsStop) {
            return;
        }
        // Placed before the range test, as on the video path, so an audio chunk can also trigger
        // completion.
        checkCompletion();

        // put the timestamp to range
        if (mFromTimestamp >= 0) {
            if (timestamp < mFromTimestamp) {
                return;
            }
            if (timestamp > mToTimestamp) {
                // Past the end audio is only marked ended; the encoder gets no further write.
                mAudioEnded = true;
                return;
            }
        }

        // Output Audio
        if (mOutputFormat == DataType.FileFormat.MP4) {
            onRecordAudioHandler(timestamp, nSampleRate, nChannel, data);
        } else if (mOutputFormat == DataType.FileFormat.GIF) {

        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  Public Methods
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Get progress of transcoding. Always 0.
     */
    public int getProgress() {
        return 0;
    }
}
