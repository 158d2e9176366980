/*
 * Plays audio through an Android AudioTrack, taking either compressed stream samples or PCM
 * supplied by a listener. When the codec is external, a decode thread pops queued stream samples
 * into a NeuAudioDecoder, whose callbacks push decoded raw samples onto a second queue. A feed
 * thread pops those samples, hands them to the listener and reads the processed PCM back, then
 * writes it to the track; otherwise the feed thread reads PCM straight from the listener. A third
 * thread polls the playback head and reports time ranges. Sample objects are recycled through pool
 * lists, each list locked on itself, while the two end-of-stream flags are guarded by mLock;
 * stop() joins every thread before releasing the track and decoder and resetting state.
 */
package com.garlavo.media.core;

import com.garlavo.media.neuplayer.ThreadEx;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.garlavo.media.core.drm.StreamingDrmSessionManager;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives decoder callbacks and forwards errors to an OnNeuAudioPlayerListener through the
 * supplied Handler.
 */
public class NeuAudioPlayer implements NeuAudioDecoder.OnNeuAudioDecoderListener {
    public static final String TAG = "NeuAudioPlayer";
    private final Handler eventHandler;
    private AudioTrack mAudioTrack = null;
    /**
     * Format used to build the AudioTrack and to convert frames to time; nothing in this class
     * assigns these after construction.
     */
    private int mChannels = 2;
    private int mBitsPerSample = 16;
    private int mSampleRate = 44100;
    /**
     * Format of the last decoded raw sample; zero means none seen yet, so the first sample always
     * counts as a format change.
     */
    private int mLastSampleRate = 0;
    private int mLastBitsPerSample = 0;
    private int mLastChannels = 0;
    /**
     * Set to four times AudioTrack's minimum buffer size when the track is built, zero after
     * stop().
     */
    private int mBufferBytes = 0;
    /**
     * Grows by 2^31 frames each time the 32-bit playback head wraps, so positions keep increasing.
     */
    private long mWrapAroundFrames = 0;
    /**
     * Base time added to every reported position; stop() resets it to zero.
     */
    private long mCurrentPosition = 0;
    /**
     * -1 until a track is created, which sets both gains to 1.0.
     */
    private float mLeftVolume = -1.0f;
    private float mRightVolume = -1.0f;
    /**
     * PCM to be written to the track; a write that takes only part of it leaves the tail in
     * mRemainBuffer for the next pass.
     */
    private byte[] mSampleBuffer = new byte[65536];
    private byte[] mRemainBuffer = new byte[65536];
    private boolean mIsPlaying = false;
    private boolean mIsPaused = false;
    private ByteBuffer mExtraData = null;
    private String mLastError = "";
    private OnNeuAudioPlayerListener mPlayerListener = null;
    /**
     * When true, play() starts the decode thread and the feed thread reads decoded raw samples;
     * when false, the feed thread reads PCM directly from the listener.
     */
    private boolean mAudioCodecExternal = true;
    private NeuAudioDecoder mAudioDecoder = null;
    private StreamingDrmSessionManager mDrmSessionManager = null;
    private FeedAudioTrackThread mFeedAudioTrackThread = null;
    private UpdatePositionThread mUpdatePositionThread = null;
    private AudioDecodeThread mAudioDecodeThread = null;
    /**
     * Pool of spare stream samples paired with the FIFO of queued ones below; the raw-sample lists
     * form a second pool and queue pair.
     */
    private List<DataType.StreamSample> mCacheSamples = new LinkedList<>();
    private List<DataType.StreamSample> mSourceSamples = new LinkedList<>();
    private List<DataType.AudioRawSample> mCachedAudioRawSamples = new LinkedList<>();
    private List<DataType.AudioRawSample> mAudioRawSamples = new LinkedList<>();
    /**
     * Guards mEOS and mPCMResampleEnd, which worker threads read while callers set them.
     */
    private final Object mLock = new Object();
    private boolean mEOS = false;
    private boolean mPCMResampleEnd = false;

    public NeuAudioPlayer(Handler handler) {
        eventHandler = handler;
    }

    /**
     * Decoder output buffers come from the raw-sample pool, so memory is reused once the feed loop
     * releases them.
     */
    @Override
    public DataType.AudioRawSample onNeuAudioDecoderAllocSample(int size) {
        return allocAudioRawSample(size);
    }

    /**
     * Decoded PCM enters the queue that the feed loop drains in FIFO order.
     */
    @Override
    public void onNeuAudioDecoderPushSample(DataType.AudioRawSample sample) {
        pushAudioRawSample(sample);
    }

    /**
     * Ignored; the feed loop compares each raw sample's config with the last one instead.
     */
    @Override
    public void onNeuAudioDecoderOutputFormatChanged(int channelCount, int bitsPerSample, int sampleRateInHz) {
    }

    @Override
    public void onError(int error, String msgInJson) {
        // Posted so the listener runs on the handler's thread; the error is dropped if either the
        // handler or the listener is null.
        if (eventHandler != null && mPlayerListener != null) {
            eventHandler.post(new ErrorRunnable(mPlayerListener, error, msgInJson, null));
        }
    }

    @Override
    public void onException(Exception e) {
        if (eventHandler != null && mPlayerListener != null) {
            eventHandler.post(new ErrorRunnable(mPlayerListener, 0, null, e));
        }
    }

    public interface OnNeuAudioPlayerListener {
        int onNeuAudioPlayerReadAudioSample(int maxSize);

        int onNeuAudioPlayerReadPCMAudioSample(byte[] pData);

        void onNeuAudioPlayerWritePCMAudioSample(
                byte[] pData,
                int iDataLen,
                long timestamp,
                int channels,
                int bitsPerSample,
                int sampleRate,
                boolean formatChanged,
                boolean EOS
        );

        void onNeuAudioPlayerUpdatePosition(long startTime, long endTime);

        void onAudioPlayerEOS();

        void onAudioError(int error, String msgInJson);

        void onAudioException(Exception e);
    }

    /**
     * Carries either an error code with its JSON message or an exception; a non-null exception
     * selects onAudioException.
     */
    private class ErrorRunnable implements Runnable {
        private OnNeuAudioPlayerListener Listener;
        private int ErrorCode;
        private String ErrorMsgInJson;
        private Exception e;

        public ErrorRunnable(OnNeuAudioPlayerListener listener, int error, String msgInJson, Exception e) {
            this.Listener = listener;
            this.e = e;
            this.ErrorCode = error;
            this.ErrorMsgInJson = msgInJson;
        }

        @Override
        public void run() {
            if (this.Listener != null) {
                if (this.e == null)
                    Listener.onAudioError(ErrorCode, ErrorMsgInJson);
                else
                    Listener.onAudioException(e);
            }
        }
    }

    public void setListener(OnNeuAudioPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * After this, the feed loop calls onAudioPlayerEOS on every pass that finds the raw-sample
     * queue empty.
     */
    public void setPCMResampleEnd() {
        synchronized (mLock) {
            mPCMResampleEnd = true;
        }
    }

    /**
     * Once set, the decode loop stops asking the listener for data and the feed loop sends one
     * end-of-stream marker to the listener.
     */
    public void setSourceEOS(boolean EOS) {
        synchronized (mLock) {
            mEOS = EOS;
        }
    }

    public void setDrmSessionMgr(StreamingDrmSessionManager drmSessionManager) {
        mDrmSessionManager = drmSessionManager;
    }

    public void setAudioCodecExternal(boolean onOff) {
        mAudioCodecExternal = onOff;
    }

    /**
     * Clearing the last format makes the first decoded sample report a format change. The result
     * is always true; a failed track shows as isStopped() and, for an IllegalArgumentException, in
     * getLastError().
     */
    public boolean init() {
        mLastError = "";
        mLastSampleRate = 0;
        mLastBitsPerSample = 0;
        mLastChannels = 0;

        maybeInitAudioTrack();
        return true;
    }

    public String getLastError() {
        return mLastError;
    }

    /**
     * Builds the decoder lazily with the current DRM manager and extra data. After
     * releaseAudioDecoder() nulls it, the next call rebuilds it with the new mExtraData. Always
     * returns true.
     */
    private boolean maybeInitAudioDecoder() {
        if (mAudioDecoder != null)
            return true;

        mAudioDecoder = new NeuAudioDecoder();
        mAudioDecoder.setDrmSessionMgr(mDrmSessionManager);
        mAudioDecoder.setAudioDecoderListener(this);
        mAudioDecoder.setExtraData(mExtraData);
        mAudioDecoder.start();
        return true;
    }

    /**
     * Returns true when the AAC codec-specific data extracted from the sample differs from the
     * stored copy; the first extraction also counts. Samples of seven bytes or fewer, or with no
     * data, are not inspected.
     */
    private boolean audioFormatChanged(DataType.StreamSample streamSample) {
        if (streamSample == null)
            return false;
        boolean formatChanged = false;
        if ((null != streamSample.data) && (streamSample.size > 7)) {
            ByteBuffer newExtraData = AACUtil.extractCSD0(streamSample.data, streamSample.size);
            if (newExtraData != null) {
                if (mExtraData == null) {
                    mExtraData = newExtraData;
                    formatChanged = true;
                } else {
                    // ByteBuffer.equals compares only the bytes from position to limit, so both
                    // buffers are rewound first.
                    mExtraData.position(0);
                    newExtraData.position(0);
                    if (!mExtraData.equals(newExtraData)) {
                        mExtraData = newExtraData;
                        formatChanged = true;
                    }
                }
            }
        }
        return formatChanged;
    }

    /**
     * Nulling the field lets maybeInitAudioDecoder() build a fresh decoder on its next call.
     */
    private void releaseAudioDecoder() {
        if (mAudioDecoder != null) {
            mAudioDecoder.flush();
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
    }

    /**
     * Does nothing if a track exists. Otherwise it stops the position thread, builds a streaming
     * track from the default format, and starts a new position thread, which reads mAudioTrack.
     * Always returns true, even when no track could be made.
     */
    private boolean maybeInitAudioTrack() {
        if (mAudioTrack != null)
            return true;

        if (mUpdatePositionThread != null) {
            mUpdatePositionThread.stopAndWait();
            mUpdatePositionThread = null;
        }

        int streamType = AudioManager.STREAM_MUSIC;
        int sampleRate = mSampleRate;
        int channelConfig = (mChannels == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = (mBitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int mode = AudioTrack.MODE_STREAM;

        int minBufferBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // For example, if getMinBufferSize returns 3528 bytes, the track buffer is 14112 bytes.
        mBufferBytes = minBufferBytes * 4;

        try {
            float leftGain = 1.0f;
            float rightGain = 1.0f;
            mLeftVolume = leftGain;
            mRightVolume = rightGain;
            mAudioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, mBufferBytes, mode);

            if (leftGain >= -0.0001 || rightGain >= -0.0001) {
                if (mAudioTrack != null) {
                    mAudioTrack.setStereoVolume(leftGain, rightGain);
                }
            }

        } catch (IllegalArgumentException e) {
            mLastError = e.toString();
            mAudioTrack = null;
        }

        if (mAudioTrack != null) {
            // A track that fails to initialise is released and left null, so isStopped() reports
            // true.
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }

        // A track rebuilt while playback is active starts playing at once.
        if (mIsPlaying && mAudioTrack != null) {
            mAudioTrack.play();
        }

        if (mUpdatePositionThread == null) {
            mUpdatePositionThread = new UpdatePositionThread(this);
            mUpdatePositionThread.start();
        }

        return true;
    }

    /**
     * Stored even when there is no track, but creating a track later resets both fields to 1.0.
     */
    public void setVolume(float leftGain, float rightGain) {
        mLeftVolume = leftGain;
        mRightVolume = rightGain;

        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(leftGain, rightGain);
        }
    }

    /**
     * Returns AudioTrack.write's result, which is the byte count written or a negative error, or
     * -1 when there is no track.
     */
    public int write(byte[] data, int offsetInBytes, int sizeInBytes) {
        if (mAudioTrack != null)
            return mAudioTrack.write(data, offsetInBytes, sizeInBytes);
        return -1;
    }

    /**
     * Each worker thread is created only once, so calling play() again only resumes the track and
     * the flags.
     */
    public void play() {
        if (mAudioCodecExternal) {
            if (mAudioDecodeThread == null) {
                mAudioDecodeThread = new AudioDecodeThread(this);
                mAudioDecodeThread.start();
            }
        }

        if (mFeedAudioTrackThread == null) {
            mFeedAudioTrackThread = new FeedAudioTrackThread(this);
            mFeedAudioTrackThread.start();
        }

        mIsPaused = false;
        mIsPlaying = true;

        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    /**
     * The worker threads keep running: the decode loop idles and the feed loop stops writing until
     * play() is called.
     */
    public void pause() {
        mIsPlaying = false;
        mIsPaused = true;

        if (mAudioTrack != null) {
            mAudioTrack.pause();
        }
    }

    /**
     * The feed thread is joined first so nothing writes to the track while it is released. The
     * decode thread is joined before the decoder is stopped, and the position thread before the
     * track it polls is released. Queued and pooled samples are discarded.
     */
    public void stop() {
        if (mFeedAudioTrackThread != null) {
            mFeedAudioTrackThread.stopAndWait();
            mFeedAudioTrackThread = null;
        }

        if (mAudioDecodeThread != null) {
            mAudioDecodeThread.stopAndWait();
            mAudioDecodeThread = null;
        }

        if (mUpdatePositionThread != null) {
            mUpdatePositionThread.stopAndWait();
            mUpdatePositionThread = null;
        }

        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.flush();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }

        mBufferBytes = 0;
        mWrapAroundFrames = 0;
        mCurrentPosition = 0;

        mExtraData = null;
        mEOS = false;
        mPCMResampleEnd = false;

        mIsPlaying = false;
        mIsPaused = false;

        mLastSampleRate = 0;
        mLastBitsPerSample = 0;
        mLastChannels = 0;

        mCacheSamples.clear();
        mSourceSamples.clear();
        mCachedAudioRawSamples.clear();
        mAudioRawSamples.clear();

        NLog.d(TAG, "NeuAudioPlayer - stop.");
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * True whenever no track exists, including after a failed creation.
     */
    public boolean isStopped() {
        return mAudioTrack == null;
    }

    /**
     * Scales the track's output rate; for example, rate 1.5 at 44100 Hz gives 66150 Hz. A rate
     * judged equal to 1.0 uses the base rate exactly. Returns setPlaybackRate's result, or -1 with
     * no track.
     */
    public int setPlaybackSpeed(double rate) {
        if (mAudioTrack == null)
            return -1;

        int sampleRate = (int) (mSampleRate * rate);
        if (Util.isDoubleEqual(rate, 1.0))
            sampleRate = mSampleRate;

        int ret = mAudioTrack.setPlaybackRate(sampleRate);
        NLog.d(TAG, String.format("setPlaybackSpeed(%.3f, %dHz).", rate, sampleRate));
        return ret;
    }

    /**
     * Copies the payload into a pooled sample and queues it. Types that are not sample data are
     * dropped. pts equals dts, and metadata of any length marks the sample as encrypted. pData
     * must hold at least iDataLen bytes.
     */
    public void pushStreamSample(int codecTag, int type, long Timestamp,
            byte[] pData, int iDataLen, byte[] pMeta, int iMetaLen) {

        if (!DataType.SampleType.isSampleData(type))
            return;

        DataType.StreamSample streamSample = allocStreamSample(iDataLen);
        streamSample.codec = codecTag;
        streamSample.flags = type;
        streamSample.dts = Timestamp;
        streamSample.pts = Timestamp;
        streamSample.width = 0;
        streamSample.height = 0;
        streamSample.isKey = true;
        streamSample.size = iDataLen;
        streamSample.isEncrypted = false;
        if (pMeta != null && iMetaLen > 0) {
            streamSample.metaData = new byte[iMetaLen];
            streamSample.metaSize = iMetaLen;
            System.arraycopy(pMeta, 0, streamSample.metaData, 0, iMetaLen);
            streamSample.isEncrypted = true;
        }

        if (iDataLen > 0) {
            System.arraycopy(pData, 0, streamSample.data, 0, iDataLen);
        }

        pushStreamSample(streamSample);
    }

    protected boolean hasStreamSample() {
        synchronized (mSourceSamples) {
            return !mSourceSamples.isEmpty();
        }
    }

    /**
     * Takes the oldest pooled sample or makes a new one. The buffer is replaced only when it is
     * too small, so data.length may exceed sampleSize and callers must use size.
     */
    protected DataType.StreamSample allocStreamSample(int sampleSize) {
        DataType.StreamSample streamSample = null;

        synchronized (mCacheSamples) {
            if (!mCacheSamples.isEmpty()) {
                streamSample = mCacheSamples.get(0);
                mCacheSamples.remove(0);
            }
        }

        if (streamSample == null) {
            streamSample = new DataType.StreamSample();
        }

        if (streamSample.data == null || streamSample.data.length < sampleSize) {
            streamSample.data = new byte[sampleSize];
        }

        return streamSample;
    }

    /**
     * Returned samples are reused by allocStreamSample without clearing their fields.
     */
    protected void releaseStreamSample(DataType.StreamSample streamSample) {
        synchronized (mCacheSamples) {
            mCacheSamples.add(streamSample);
        }
    }

    protected void pushStreamSample(DataType.StreamSample streamSample) {
        synchronized (mSourceSamples) {
            mSourceSamples.add(streamSample);
        }
    }

    /**
     * FIFO pop; returns null when the queue is empty.
     */
    protected DataType.StreamSample popStreamSample() {
        DataType.StreamSample streamSample = null;

        synchronized (mSourceSamples) {
            if (!mSourceSamples.isEmpty()) {
                streamSample = mSourceSamples.get(0);
                mSourceSamples.remove(0);
            }
        }

        return streamSample;
    }

    protected int audioRawSampleListLength() {
        synchronized (mAudioRawSamples) {
            return mAudioRawSamples.size();
        }
    }

    /**
     * Unlike allocStreamSample, this checks the recorded size rather than the array length. A
     * reused sample whose size is already at least sampleSize keeps its old buffer and size.
     */
    protected DataType.AudioRawSample allocAudioRawSample(int sampleSize) {
        DataType.AudioRawSample audioRawSample = null;

        synchronized (mCachedAudioRawSamples) {
            if (!mCachedAudioRawSamples.isEmpty()) {
                audioRawSample = mCachedAudioRawSamples.get(0);
                mCachedAudioRawSamples.remove(0);
            }
        }

        if (audioRawSample == null) {
            audioRawSample = new DataType.AudioRawSample();
        }

        if (audioRawSample.data == null || audioRawSample.size < sampleSize) {
            audioRawSample.data = new byte[sampleSize];
            audioRawSample.size = sampleSize;
        }

        return audioRawSample;
    }

    protected void releaseAudioRawSample(DataType.AudioRawSample audioRawSample) {
        synchronized (mCachedAudioRawSamples) {
            mCachedAudioRawSamples.add(audioRawSample);
        }
    }

    protected void pushAudioRawSample(DataType.AudioRawSample audioRawSample) {
        synchronized (mAudioRawSamples) {
            mAudioRawSamples.add(audioRawSample);
        }
    }

    /**
     * FIFO pop; returns null when the queue is empty.
     */
    protected DataType.AudioRawSample popAudioRawSample() {
        DataType.AudioRawSample audioRawSample = null;

        synchronized (mAudioRawSamples) {
            if (!mAudioRawSamples.isEmpty()) {
                audioRawSample = mAudioRawSamples.get(0);
                mAudioRawSamples.remove(0);
            }
        }

        return audioRawSample;
    }

    /**
     * Body of the decode thread. streamSample persists across passes, so a sample the decoder
     * refused is written again before a new one is popped.
     */
    public void onDecodeAudio() {
        boolean drmReady = false;
        DataType.StreamSample streamSample = null;

        while (mAudioDecodeThread.isRunning()) {
            if (!mAudioCodecExternal) {
                NLog.e(TAG, "AudioDecodeThread-MediaCodec - invalid use");
                break;
            }

            // While paused, the loop idles every 5 ms instead of feeding the decoder.
            if (!mIsPlaying) {
                Util.msleep(5);
                continue;
            }

            // Decoding waits until the DRM session has keys and gives up if the session fails;
            // after one success the state is not checked again.
            if (!drmReady && mDrmSessionManager != null) {
                int state = mDrmSessionManager.getState();
                // 0: DRM session error
                if (state == StreamingDrmSessionManager.STATE_ERROR) {
                    break;
                }
                // 4: DRM session opened with keys
                if (state != StreamingDrmSessionManager.STATE_OPENED_WITH_KEYS) {
                    Util.msleep(5);
                    continue;
                }
                drmReady = true;
            }

            if (!maybeInitAudioDecoder()) {
                NLog.e(TAG, "AudioDecodeThread-MediaCodec, init AudioDecoder failed");
                break;
            }

            // Backpressure: new input is decoded only while fewer than 10 decoded samples wait for
            // the feed thread.
            boolean canRead = audioRawSampleListLength() < 10;
            boolean canWrite = (streamSample != null) || hasStreamSample();

            if (canRead) {
                if (canWrite) {
                    if (streamSample == null) {
                        streamSample = popStreamSample();
                    }

                    // Decoder output is drained into the raw queue before more input is written.
                    while (mAudioDecoder.read()) {
                    }

                    // When the codec data changes, the decoder is released and the loop breaks
                    // with the sample still held. The next pass rebuilds the decoder with the new
                    // extra data and writes the same sample.
                    while (streamSample != null) {
                        if (audioFormatChanged(streamSample)) {
                            releaseAudioDecoder();
                        }

                        if (mAudioDecoder != null) {
                            int write = mAudioDecoder.write(streamSample);

                            if (0 <= write) {
                                releaseStreamSample(streamSample);
                                streamSample = null;
                            }
                            // A negative result keeps the sample for the next pass.
                            if (0 > write) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                } else {
                    // Output still held by the decoder is drained even when no input is queued.
                    while (mAudioDecoder.read()) {
                    }

                    boolean eos = false;
                    synchronized (mLock) {
                        eos = mEOS;
                    }

                    // Asks the listener to push more stream samples; the argument is 8.
                    if (!eos) {
                        mPlayerListener.onNeuAudioPlayerReadAudioSample(8);
                    }
                }
            } else {
                // The raw queue is full, so the loop waits 1 ms for the feed thread to consume.
                Util.msleep(1);
            }
        }

        NLog.d(TAG, "AudioDecodeThread-MediaCodec - exit.");
    }

    /**
     * Body of the feed thread. Each pass takes PCM from one source, in order: silence while
     * paused, leftover bytes from a partial write, a decoded raw sample, or the listener.
     */
    public void onFeedAudioTrackData() {
        int eosCount = 0;
        boolean silent = false;
        int remainSize = 0;

        while (mFeedAudioTrackThread.isRunning()) {

            int needSize = 0;
            int readSize = 0;
            int leftSize = 0;

            if (!mIsPlaying) {
                silent = true;
            } else if (remainSize > 0) {
                // The unwritten tail is moved to the front of mSampleBuffer; readSize stays zero,
                // so leftover and new data never share a pass.
                System.arraycopy(mRemainBuffer, 0, mSampleBuffer, 0, remainSize);
                needSize = remainSize;
            } else if (mAudioCodecExternal) {
                DataType.AudioRawSample audioRawSample = popAudioRawSample();
                if (audioRawSample != null) {

                    boolean formatChanged = (audioRawSample.config.sampleRateInHz != mLastSampleRate ||
                            audioRawSample.config.channelCount != mLastChannels ||
                            audioRawSample.config.bitsPerSample != mLastBitsPerSample);

                    if (formatChanged) {
                        mLastSampleRate = audioRawSample.config.sampleRateInHz;
                        mLastBitsPerSample = audioRawSample.config.bitsPerSample;
                        mLastChannels = audioRawSample.config.channelCount;
                    }

                    // The decoded PCM goes to the listener with its format, and the processed PCM
                    // is then read back into mSampleBuffer.
                    mPlayerListener.onNeuAudioPlayerWritePCMAudioSample(
                            audioRawSample.data,
                            audioRawSample.size,
                            audioRawSample.dts,
                            audioRawSample.config.channelCount,
                            audioRawSample.config.bitsPerSample,
                            audioRawSample.config.sampleRateInHz,
                            formatChanged,
                            false
                    );

                    readSize = mPlayerListener.onNeuAudioPlayerReadPCMAudioSample(mSampleBuffer);
                    // The raw sample returns to the pool only after the listener has been given
                    // its data.
                    releaseAudioRawSample(audioRawSample);

                    // The track is created lazily here once decoded data arrives.
                    maybeInitAudioTrack();

                } else {
                    boolean pcmEOS = false;
                    synchronized (mLock) {
                        pcmEOS = mPCMResampleEnd;
                    }

                    if (pcmEOS) {
                        mPlayerListener.onAudioPlayerEOS();
                    }

                    if (mEOS) {
                        // eosCount ensures the empty end-of-stream marker is sent only once; later
                        // passes just read any PCM the listener still holds.
                        if (0 == eosCount) {
                            byte[] eosBuffer = new byte[1];
                            eosBuffer[0] = 0x00;
                            mPlayerListener.onNeuAudioPlayerWritePCMAudioSample(eosBuffer, 0, 0, 0, 0, 0, true, true);
                            eosCount = 1;
                        }

                        readSize = mPlayerListener.onNeuAudioPlayerReadPCMAudioSample(mSampleBuffer);
                    }
                }
            } else {
                // Without the external codec, the listener supplies PCM directly; end of stream is
                // reported once the source has ended and a read returns nothing.
                maybeInitAudioTrack();
                readSize = mPlayerListener.onNeuAudioPlayerReadPCMAudioSample(mSampleBuffer);
                if (mEOS && readSize <= 0) {
                    mPlayerListener.onAudioPlayerEOS();
                }
            }

            // retry: continue immediately without sleeping
            boolean retry = (needSize > 0);
            // needSize is either the leftover size or the fresh read size, since the two never
            // happen in one pass.
            if (readSize > 0) {
                needSize += readSize;
            }

            if (needSize > 0 && (!silent)) {
                int offSet = 0;
                leftSize = needSize;
                // The loop body ends on every path, so each pass makes one write attempt.
                while (leftSize > 0) {
                    int put = write(mSampleBuffer, offSet, leftSize);

                    // On a write error the data is dropped.
                    if (put < 0) {
                        NLog.d(TAG, String.format("NeuAudioPlayer - failed, %d.", put));
                        remainSize = 0;
                        retry = false;
                        break;
                    }

                    // For example, with 8192 bytes and put 4096, the last 4096 bytes move to
                    // mRemainBuffer and the next pass writes them first.
                    if (put < leftSize) {
                        remainSize = 0;
                        if (put >= 0) {
                            remainSize = leftSize - put;
                            System.arraycopy(mSampleBuffer, put, mRemainBuffer, 0, remainSize);
                        }
                        retry = false;
                        NLog.d(TAG, String.format("NeuAudioPlayer - remain : %d/%d.", put, leftSize));
                        break;
                    }

                    // A full write sets retry, so the next pass runs without sleeping.
                    if (put == leftSize) {
                        remainSize = 0;
                        retry = true;
                        break;
                    }

                    // Any result above leftSize is logged and the data dropped.
                    NLog.d(TAG, String.format("NeuAudioPlayer - exception, %d.", put));

                    remainSize = 0;
                    retry = false;
                    break;
                }
            } else {
                // While paused, remainSize is kept so the leftover is written after resume.
                if (!silent) {
                    remainSize = 0;
                }
                retry = false;
            }

            // Sleeps 5 ms after any pass that did not fully write, and ends a silent pass.
            if (!retry) {
                silent = false;
                Util.msleep(5);
            }
        }

        NLog.d(TAG, "onFeedAudioTrackData - exit.");
    }

    /**
     * Body of the position thread. state starts at 1, which is AudioTrack.PLAYSTATE_STOPPED, so
     * nothing is reported until a track is playing.
     */
    public void onUpdatePosition() {
        int state = 1;
        long position = 0;
        long lastPosition = 0;

        while (mUpdatePositionThread.isRunning()) {
            state = 1;
            position = 0;

            if (mAudioTrack != null) {
                state = mAudioTrack.getPlayState();
                position = mAudioTrack.getPlaybackHeadPosition();
            }

            if (state == AudioTrack.PLAYSTATE_PLAYING) {
                // Each wrap of the 32-bit head adds 2^31 frames to the running offset.
                if (Util.IsInt32WrapAround(position, lastPosition)) {
                    mWrapAroundFrames += (1L << 31);
                    NLog.d(TAG, "getPlaybackHeadPosition wrap around!");
                }

                // A range is reported only when the head advances, so a stalled track sends no
                // updates.
                if (lastPosition >= 0 && position > lastPosition) {
                    long framePosition = position + mWrapAroundFrames;

                    long startTime = mCurrentPosition + Util.ConvertFrame2Time(framePosition, mSampleRate);
                    // The end of the range is 1024 frames past its start, converted at the base
                    // rate.
                    long endTime = mCurrentPosition + Util.ConvertFrame2Time(framePosition + 1024, mSampleRate);

                    if (mPlayerListener != null) {
                        mPlayerListener.onNeuAudioPlayerUpdatePosition(startTime, endTime);
                    }
                }
                // The baseline updates only while playing, so a pause does not reset the wrap
                // check.
                lastPosition = position;
            }

            // The head is polled every 2 ms.
            Util.msleep(2);
        }

        NLog.d(TAG, "onUpdatePosition - exit.");
    }

    /**
     * Runs onDecodeAudio at maximum priority; the loop ends once the thread stops running.
     */
    private class AudioDecodeThread extends ThreadEx {
        private NeuAudioPlayer mPlayer = null;

        public AudioDecodeThread(NeuAudioPlayer player) {
            mPlayer = player;

            setName("AudioDecodeThread-MediaCodec");
            setPriority(ThreadEx.MAX_PRIORITY);
        }

        @Override
        public void run() {
            mPlayer.onDecodeAudio();
        }
    }

    /**
     * Runs onFeedAudioTrackData at maximum priority until the thread stops running.
     */
    private class FeedAudioTrackThread extends ThreadEx {
        private NeuAudioPlayer mPlayer = null;

        public FeedAudioTrackThread(NeuAudioPlayer player) {
            mPlayer = player;

            setName("FeedAudioTrackThread");
            setPriority(ThreadEx.MAX_PRIORITY);
        }

        @Override
        public void run() {
            mPlayer.onFeedAudioTrackData();
        }
    }

    /**
     * Runs onUpdatePosition at maximum priority; maybeInitAudioTrack and stop() each replace or
     * join it.
     */
    private class UpdatePositionThread extends ThreadEx {
        private NeuAudioPlayer mPlayer = null;

        public UpdatePositionThread(NeuAudioPlayer player) {
            mPlayer = player;

            setName("UpdatePosition Thread");
            setPriority(ThreadEx.MAX_PRIORITY);
        }

        @Override
        public void run() {
            mPlayer.onUpdatePosition();
        }
    }
}
