/*
 * Plays a queue of compressed H.264 or HEVC video samples through a decoder onto a surface, pacing
 * output against a playing position that the listener supplies. Producers call pushStreamSample,
 * which takes a buffer from a recycling pool and appends it to the pending queue. A high-priority
 * player thread pulls samples, builds a decoder at the first key frame from that frame's parameter
 * sets, writes input, reads output, and renders or drops each frame by its timestamp. Samples the
 * player is done with are kept as the current GOP until the next key frame returns them to the
 * pool, so play() can resubmit them after a stop. stop(true) swaps the player thread for a thread
 * that discards samples the clock has passed, play() swaps back, and decoder errors are reposted
 * to the listener through the event handler.
 */
package com.garlavo.media.core;

import com.garlavo.media.neuplayer.ThreadEx;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.garlavo.media.core.DataType.StreamSample;
import com.garlavo.media.core.DataType.VideoSize;
import com.garlavo.media.core.drm.StreamingDrmSessionManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the decoder's listener, so decoder errors and exceptions can be forwarded to this
 * player's own listener.
 */
public class NeuVideoPlayer implements NeuVideoDecoder.OnNeuVideoDecoderListener {

    public static final String TAG = "NeuVideoPlayer";
    
    /**
     * Largest lag of a sample's dts behind the playing position that the player thread accepts for
     * its first sample; 5,000,000 is five seconds at the microsecond scale implied by the
     * 1/30-second note below.
     */
    private static final long VIDEO_DELTA = (5 * 1000000);
    /**
     * A frame more than 200,000 ahead of the playing position (0.2 s at that scale) makes the
     * pacing loop sleep 100 ms per check instead of 2 ms.
     */
    private static final long VIDEO_RENDER_DISPLAYDELTA = (200 * 1000);
	/**
	 * A decoded frame whose timestamp trails the playing position by more than this is dropped
	 * rather than rendered.
	 */
	private static final long VIDEO_RENDER_DROPDELTA = (33 * 1000); // 1/30 second
    
    private Surface mSurface = null;
    
    private PlayerThread mPlayerThread = null;
    private PlayerPullSampleThread mPlayerPullSampleThread = null;
    
    private OnNeuVideoPlayerListener mPlayerListener = null;
    
    /**
     * Pool of spare samples reused by allocStreamSample; it is filled when a key frame retires the
     * previous GOP.
     */
    private List<StreamSample> mCacheSamples = new LinkedList<DataType.StreamSample>();
    /**
     * Pending samples in arrival order; pushStreamSample appends and popStreamSample takes from
     * the head, both under this list's lock.
     */
    private List<StreamSample> mSourceSamples = new LinkedList<DataType.StreamSample>();
    /**
     * Samples the player thread has finished with since the latest key frame, in order, updated
     * under the mCacheSamples lock; play() puts them back at the front of the queue.
     */
    private List<StreamSample> mLastGOPSamples = new LinkedList<DataType.StreamSample>();

    /**
     * Last size reported by the decoder; reads and writes lock on this object, and stop() resets
     * it to 0 x 0 so the next decoded frame reports a size change again.
     */
    private VideoSize mVideoSize = new VideoSize();
    
    /**
     * Frame counters updated by the player thread under the player's lock and read through the
     * synchronized getters; stop() zeroes both.
     */
    private int mDisplayFrameCount = 0;
    private int mDropFrameCount = 0;
    
    /**
     * True between play() and pause() or stop(); while it is false the player thread idles, except
     * that it still renders the very first frame.
     */
    private boolean mIsPlaying = false;

    private final Handler eventHandler;

    /**
     * When set, the player thread waits for this manager to reach STATE_OPENED_WITH_KEYS before
     * decoding, and exits on STATE_ERROR.
     */
    private StreamingDrmSessionManager mDrmSessionManager = null;
    /**
     * Set by the source once no more samples will come; it lets the player report end of stream
     * when the queue drains and ends the first-sample search early, and stop() clears it.
     */
    private boolean mEOS = false;

    private boolean mForceUseInsecureDecoder = false;

    @Override
    public void onError(final int ErrorCode, final String ErrorMsgInJson) {
        if (eventHandler != null && mPlayerListener != null) {
            eventHandler.post(new NeuVideoPlayer.ErrorRunnable(mPlayerListener, ErrorCode, ErrorMsgInJson,null));
        }
    }

    @Override
    public void onException(final Exception e) {
        if (eventHandler != null && mPlayerListener != null) {
            eventHandler.post(new NeuVideoPlayer.ErrorRunnable(mPlayerListener,0,null, e));
        }
    }

    public interface OnNeuVideoPlayerListener {
        void onVideoError(int error, String errorMsgInJson);

        void onVideoPlayerEOS();

        void onVideoException(Exception e);

        /**
         * The player treats a negative result as a position not yet available.
         */
        long onNeuVideoPlayerGetPlayingPosition();
        
        /**
         * Called with 3 when the pending queue is empty, so the source can push more samples
         * before the player retries once.
         */
        int onNeuVideoPlayerReadVideoSample(int errorcode);
        
        void onNeuVideoPlayerVideoSizeChanged(int width, int height);

        void onNeuVideoPlayerFirstFrameDisplayed();

        void onNeuVideoPlayerError(int errorcode, String errorMessage);

    }
    
    public NeuVideoPlayer(Handler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setForceUseInsecureDecoder() {
        mForceUseInsecureDecoder = true;
    }

    public void setListener(OnNeuVideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setSourceEOS(boolean eos) {
        mEOS = eos;
    }

    public void setSurface(Surface surface) {
    	mSurface = surface;
    }

    public void setDrmSessionMgr(StreamingDrmSessionManager drmSessionManager) {
        mDrmSessionManager = drmSessionManager;
    }

    /**
     * Only clears the playing flag; the player thread is started by play() or startThread().
     */
    public boolean init() {
        mIsPlaying = false;
        return true;    	
    }
    
    public void play() {
        synchronized (this) {
            // The discard thread must be stopped before the queue is rebuilt, or it would keep
            // popping samples the new player thread needs.
            if (mPlayerPullSampleThread != null) {
                mPlayerPullSampleThread.stopAndWait();
                mPlayerPullSampleThread = null;
            }
            // With a live player thread, playback simply resumes; a new thread needs a key frame,
            // which the retained GOP supplies.
            if (mPlayerThread == null) {
                // Requeue the last GOP ahead of the pending samples, then start a new player thread.
                List<StreamSample> mSamples = new LinkedList<>();
                getPlayingPosition();
                // Example: last GOP [K1,P2,P3] and pending [P4,K5] become the pending queue
                // [K1,P2,P3,P4,K5], so the new thread can start its decoder at K1.
                while(!mLastGOPSamples.isEmpty()){
                    StreamSample mFirstSample = mLastGOPSamples.get(0);
                    mLastGOPSamples.remove(0);
                    mSamples.add(mFirstSample);
                }
                while(!mSourceSamples.isEmpty()){
                    StreamSample mFirstSample = mSourceSamples.get(0);
                    mSourceSamples.remove(0);
                    mSamples.add(mFirstSample);
                }
                mSourceSamples.clear();
                mLastGOPSamples.clear();
                // The pool is emptied too, so samples are newly allocated until the next key frame
                // refills it.
                mCacheSamples.clear();
                while(!mSamples.isEmpty()){
                    StreamSample mFirstSample = mSamples.get(0);
                    mSamples.remove(0);
                    mSourceSamples.add(mFirstSample);
                }
                mPlayerThread = new PlayerThread(this);
                mPlayerThread.start();
            }
            synchronized (this) {
                mIsPlaying = true;
            }
        }
    }

    /**
     * Starts the player thread without rebuilding the queue or setting mIsPlaying; the thread
     * still decodes and shows the first frame, then idles until play().
     */
    public void startThread() {
        if (mPlayerThread == null) {
            mPlayerThread = new PlayerThread(this);
            mPlayerThread.start();
        }
    }
    
    /**
     * With HaveData true the queued samples are kept and a background thread drops those the
     * playing position has passed, so a later play() resumes near the current position; with false
     * every queue is emptied.
     */
    public void stop(boolean HaveData) {
        if (mPlayerThread != null) {
            // The player thread is stopped first and its reference cleared, so the next play()
            // creates a fresh thread with a new decoder.
            mPlayerThread.stopAndWait();
            mPlayerThread = null;
        }
        if (HaveData) {
            if (mPlayerPullSampleThread == null) {
                mPlayerPullSampleThread = new PlayerPullSampleThread(this);
                mPlayerPullSampleThread.start();
            }
        }
        else
        {
            if (mPlayerPullSampleThread != null) {
                mPlayerPullSampleThread.stopAndWait();
                mPlayerPullSampleThread = null;
            }
            mCacheSamples.clear();
            mSourceSamples.clear();
            mLastGOPSamples.clear();
        }
        mVideoSize.setVideoSize(0, 0);
        mDisplayFrameCount = 0;
        mDropFrameCount = 0;

        // mEOS is reset here as well, so the source has to call setSourceEOS again after a
        // restart.
        mIsPlaying = false;
        mEOS = false;
    }

    public void pause() {
        // Only clears the flag; the player thread keeps its decoder and any held sample and waits
        // in its pause loop.
        synchronized (this) {
            synchronized (this) {
                mIsPlaying = false;
            }
        }
    }
    
    public void getVideoSize(VideoSize size) {
        // Copies under the mVideoSize lock so width and height are read as a consistent pair.
        synchronized (mVideoSize) {
            size.setVideoSize(mVideoSize.width, mVideoSize.height);
            return;
        }        
    }

    public synchronized int getDisplayFrameCount() { return mDisplayFrameCount; }
    public synchronized int getDropFrameCount() { return mDropFrameCount; }
    
    /**
     * Wraps one compressed frame in a pooled sample. The payload is copied into the sample's
     * buffer, and cryptinfo is copied into a new array only when it is non-null and cryptsize is
     * positive.
     */
    public void pushStreamSample(int codec, int type, long dts, long pts, int width, int height, boolean isKey, byte[] pcmData, int pcmSize, byte[] cryptinfo, int cryptsize) {
        StreamSample sample = allocStreamSample(pcmSize);
        sample.codec = codec;
        sample.flags = type;
        sample.dts = dts;
        sample.pts = pts;
        sample.width = width;
        sample.height = height;
		sample.isKey = isKey;
		sample.size = pcmSize;
        if (cryptinfo != null && cryptsize > 0) {
            sample.isEncrypted = true;
            sample.metaData = new byte[cryptsize];
            java.lang.System.arraycopy(cryptinfo, 0, sample.metaData, 0, cryptsize);
            sample.metaSize = cryptsize;
        } else {
            sample.isEncrypted = false;
        }
        //Do a simple copy
        if (pcmSize > 0)
        {
            java.lang.System.arraycopy(pcmData, 0, sample.data, 0, pcmSize);
        }
        pushStreamSample(sample);
	}
    
    /**
     * Takes the head of the pool if there is one, otherwise a new sample; the buffer is
     * reallocated only when it is smaller than size, so data may be longer than the payload and
     * sample.size holds the real length.
     */
    protected StreamSample allocStreamSample(int size) {
        StreamSample newSample = null;
        
        synchronized (mCacheSamples) {
            if (!mCacheSamples.isEmpty()) {
                newSample = mCacheSamples.get(0);
                mCacheSamples.remove(0);
            }
        }
        if (newSample == null) {
            newSample = new StreamSample();
        }
        
		/*
		** Do not need to lock, because just read the value here.
		*/
        if (newSample.data == null || newSample.data.length < size) {
            newSample.data = new byte[size];
        }
        
        return newSample;
    }

	/**
	 * Each sample the player thread writes, skips as non-data or fails to build a decoder from
	 * comes here, as does each one the discard thread drops. Example: releasing K1,P2,P3 keeps all
	 * three; releasing K4 then moves K1,P2,P3 to the pool and leaves only K4.
	 */
	protected void releaseStreamSample(StreamSample sample) {
	    synchronized (mCacheSamples) {
	        // If this sample is key, recycle the samples of the previous GOP.
	        if (sample.isKey) {
	            while(!mLastGOPSamples.isEmpty()){
	                StreamSample mFirstSample = mLastGOPSamples.get(0);
	                mLastGOPSamples.remove(0);
	                mCacheSamples.add(mFirstSample);
	            }
	        }
	        mLastGOPSamples.add(sample);
	    }
	}

    protected void pushStreamSample(StreamSample sample) {
        synchronized (mSourceSamples) {
            mSourceSamples.add(sample);
        }
    }

    protected StreamSample popStreamSample() {
        StreamSample sample = null;
        synchronized (mSourceSamples) {
            if (!mSourceSamples.isEmpty()) {
                sample = mSourceSamples.get(0);
                mSourceSamples.remove(0);
            }
            return sample;
        }
    }

    private boolean isSourceEmpty() {
        synchronized (mSourceSamples) {
            return mSourceSamples.isEmpty();
        }
    }
    
    /**
     * Returns -1 without a listener, which the player thread treats as a position not yet known.
     */
    protected long getPlayingPosition() {
        if (mPlayerListener != null) {
            return mPlayerListener.onNeuVideoPlayerGetPlayingPosition();
        }

        return -1;
    }

    /**
     * Returns null when the queue is still empty after one read request; callers sleep and retry.
     */
    protected StreamSample pullStreamSample() {
        StreamSample sample = null;

        sample = popStreamSample();
        if (sample == null) {
            // Ask the listener to read more video samples, then try again.
            mPlayerListener.onNeuVideoPlayerReadVideoSample(3);
            sample = popStreamSample();
            if (sample == null) {
                return null;
            }
        }
        return sample;
    }
    
    /**
     * Builds and starts a decoder from a key frame, taking codec configuration from the parameter
     * sets carried in that sample. It returns null after reporting error 10004 when start fails;
     * the player thread then releases the sample and waits for the next key frame.
     */
    protected NeuVideoDecoder createVideoDecoder(StreamSample sample) {
        NeuVideoDecoder decoder = new NeuVideoDecoder();

        if (mForceUseInsecureDecoder) {
            decoder.setForceUseInsecureDecoder();
        }

        decoder.setDrmSessionMgr(mDrmSessionManager);
        decoder.setVideoDecoderListener(this);

        // Set VPS ( For H.265 )
        if (sample.codec == DataType.CODEC_HEVC) {
            // find and start with VPS.
            int offset = AVCHEVCUtil.findHEVCNALType(sample.data, 0, sample.size, 32);
            // NAL type 32 is the HEVC video parameter set; an offset of 0 or below is taken as not
            // found.
            if (offset > 0) {
                // The parameter set runs up to the next start code found after it.
                int indexEnd = AVCHEVCUtil.findH264NAL(sample.data, offset + 1, sample.size, true);
                if (indexEnd > 0) {
                    // The copy gets a 4-byte 00 00 00 01 start code in front. Example: offset 10
                    // and indexEnd 40 give 40 - 10 + 4 = 34 bytes, 30 of them copied from offset
                    // 10.
                    int spsSize = indexEnd - offset + 4;
                    byte[] sps = new byte[spsSize];
                    sps[0] = 0;
                    sps[1] = 0;
                    sps[2] = 0;
                    sps[3] = 1;
                    java.lang.System.arraycopy(sample.data, offset, sps, 4, spsSize - 4);
                    decoder.setVPS(sps, 0, spsSize);
                }
            }
        }

        // Set CSD0 ( SPS for H.264/H.265 )
        // find and start with SPS.
        int offset = -1;

        // NAL type 7 is the H.264 sequence parameter set and 33 the HEVC one; other codecs leave
        // offset at -1 and set no CSD0.
        if (sample.codec == DataType.CODEC_H264) {
            offset = AVCHEVCUtil.findH264NALType(sample.data, 0, sample.size, 7);
        }
        else if (sample.codec == DataType.CODEC_HEVC) {
            offset = AVCHEVCUtil.findHEVCNALType(sample.data, 0, sample.size, 33);
        }

        if (offset > 0) {
            int indexEnd = AVCHEVCUtil.findH264NAL(sample.data, offset + 1, sample.size, true);
            if (indexEnd > 0) {
                int spsSize = indexEnd - offset + 4;
                byte[] sps = new byte[spsSize];
                sps[0] = 0;
                sps[1] = 0;
                sps[2] = 0;
                sps[3] = 1;
                java.lang.System.arraycopy(sample.data, offset, sps, 4, spsSize - 4);
                decoder.setCSD0(sps, 0, spsSize);
            }
        }

        // Set CSD1 ( such as PPS for H.264/H.265 )
        offset = -1;
        // Types 8 and 34 are the H.264 and HEVC picture parameter sets, packed the same way as
        // above.
        if (sample.codec == DataType.CODEC_H264) {
            offset = AVCHEVCUtil.findH264NALType(sample.data, 0, sample.size, 8);
        }
        else if (sample.codec == DataType.CODEC_HEVC) {
            offset = AVCHEVCUtil.findHEVCNALType(sample.data, 0, sample.size, 34);
        }
        if (offset > 0) {
            int indexEnd = AVCHEVCUtil.findH264NAL(sample.data, offset + 1, sample.size, true);
            if (indexEnd > 0) {
                int spsSize = indexEnd - offset + 4;
                byte[] sps = new byte[spsSize];
                sps[0] = 0;
                sps[1] = 0;
                sps[2] = 0;
                sps[3] = 1;
                java.lang.System.arraycopy(sample.data, offset, sps, 4, spsSize - 4);
                decoder.setCSD1(sps, 0, spsSize);
            }
        }

        // Any codec other than HEVC is started as AVC.
        String mime = sample.codec == DataType.CODEC_HEVC ? "video/hevc" : "video/avc";
        
        // The size comes from the key frame; later changes are learned from the decoder's output
        // in readVideoDecoder.
        boolean success = decoder.start(mime, sample.width, sample.height, mSurface);
        if (!success) {
            String ErrorMsgInJson = "MediaCodec init failed(Video)";
            int ErrorCode = 10004;

            if (mPlayerListener != null) {
                String errorMsg = decoder.getLastError();
                
                // The listener gets a JSON object with the code and the decoder's last error; if
                // building it fails, the plain message above is sent instead.
                JSONObject jsError = new JSONObject();
                try {
                    jsError.put("code", ErrorCode);
                    jsError.put("message", errorMsg);
                    ErrorMsgInJson = jsError.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPlayerListener.onNeuVideoPlayerError(ErrorCode, ErrorMsgInJson);
            }

            return null;
        }

        // Log video size
        Log.d(TAG, String.format("Create VideoDecoder, width:%d, height:%d", sample.width, sample.height));

        return decoder;
    }
    
    /**
     * A negative result means the decoder did not take the sample, so it is not released and the
     * player thread keeps it to retry on the next pass.
     */
    protected int writeVideoDecoder(NeuVideoDecoder decoder, StreamSample sample) {
        if (decoder == null) {
            return -1;
        }

        int index = decoder.write(sample);
        if (index >= 0) {
            releaseStreamSample(sample);
        }

        return index;
    }
    
    /**
     * Returns the decoder's output index, or a negative value when there is no decoder or no
     * output. On each output it compares the decoder's size with the cached one and notifies the
     * listener only when a dimension differs.
     */
    protected int readVideoDecoder(NeuVideoDecoder decoder) {
        if (decoder == null) {
            return -1;
        }

        int index = decoder.read();
        if (index < 0) {
            return index;
        }

        // update video size
        int width = 0;
        int height = 0;
        synchronized (mVideoSize) {
            width = mVideoSize.width;
            height = mVideoSize.height;
        }
        final int videoWidth = decoder.getVideoWidth();
        final int videoHeight = decoder.getVideoHeight();
        if (width != videoWidth || height != videoHeight) {
            // Log video size changed
            Log.d(TAG, String.format("Video size changed : %d x %d", videoWidth, videoHeight));

            synchronized (mVideoSize) {
                mVideoSize.setVideoSize(videoWidth, videoHeight);
            }
            mPlayerListener.onNeuVideoPlayerVideoSizeChanged(videoWidth, videoHeight);
        }

        return index;
    }

    /**
     * Body of the player thread. Each pass waits for DRM keys and for the playing state, takes at
     * most one sample and writes it, then reads at most one output frame and paces it. A sample
     * the decoder refused stays in sample and is retried on the next pass before anything new is
     * pulled.
     */
    public void onPlayerThread() {
        NeuVideoDecoder videoDecoder = null;
        StreamSample sample = null;

        // Lets the first decoded frame through the pause loop so a picture appears before play()
        // is called.
        boolean renderFirstFrame = true;
        // Cleared once a sample close enough to the playing position has been found; later pulls
        // skip that check.
        boolean isFirstTimeStamp = true;
        boolean onformatchange = false;
        // Set after writeEnd() is sent for a format change; no more input is written until the
        // drained decoder is stopped and replaced.
        boolean isEOS = false;
        boolean eosNotified = false;
        // No sample has been written to the current decoder yet.
        boolean decoderEmpty = true;

        boolean drmInited = false;

        // Timestamp of the last frame accepted for rendering, used to reject frames that do not
        // move forward.
        long lastVideoTimeStamp = -1;

        // Last known playing position.
        long newVideoTimeStamp = -1;

        while (mPlayerThread.isRunning()) {
            // Until keys are available nothing is pulled or decoded, and a DRM error ends the
            // thread.
            if (!drmInited && mDrmSessionManager != null) {
                int drmState = mDrmSessionManager.getState();
                if (drmState == StreamingDrmSessionManager.STATE_ERROR) {
                    // error, exit player
                    break;
                }
                else if (drmState == StreamingDrmSessionManager.STATE_OPENED_WITH_KEYS) {
                    drmInited = true;
                }
                else {
                    //wait for key
                    Util.msleep(2);
                    continue;
                }
            }

            // pause
            while (mPlayerThread.isRunning()) {
                synchronized (this) {
                    // The loop is left when playing, when the first frame is still owed, or when
                    // the thread is stopped.
                    if (mIsPlaying || renderFirstFrame) {
                        break;
                    }
                }
                Util.msleep(2);
            }
            
            if (sample == null) {
                if (isFirstTimeStamp == true) {
                    while(mPlayerThread.isRunning()) {
                        sample = pullStreamSample();
                        if (sample == null) {
                            Util.msleep(1L);
                            continue;
                        }

                        newVideoTimeStamp = getPlayingPosition();
                        // Example: position 10,000,000 and dts 4,000,000 lag by 6,000,000, over
                        // VIDEO_DELTA, so the sample is skipped and the next is pulled; once the
                        // source is at EOS the search stops and the pass goes on with no sample.
                        if (newVideoTimeStamp >= 0 && (newVideoTimeStamp - sample.dts) > VIDEO_DELTA) {
                            if (mEOS) {
                                sample = null;
                                break;
                            } else {
                                sample = null;
                                continue;
                            }
                        } else {
                            isFirstTimeStamp = false;
                            if (newVideoTimeStamp >= 0) {
                                Log.d(TAG, String.format("First timestamp:%d, playingPosition:%d, delta:%d\n", sample.dts, newVideoTimeStamp, newVideoTimeStamp - sample.dts));
                            }
                        }
                        break;
                    }
                } else {
                    sample = pullStreamSample();
                }
            }

            if (sample != null) {
                if (videoDecoder == null) {
                    // Without a decoder, or with one that cannot adapt, a format-change flag means
                    // the current decoder must be drained and rebuilt; an adaptive decoder takes
                    // the new format directly.
                    onformatchange = DataType.SampleType.isFormatChanged(sample.flags);
                } else {
                    if (videoDecoder.isSupportAdaptive()) {
                        onformatchange = false;
                    } else {
                        onformatchange = DataType.SampleType.isFormatChanged(sample.flags);
                    }
                }

                boolean iskeyframe = false;

                if (DataType.SampleType.isSampleData(sample.flags)) {
                    if (sample.isKey) {
                        iskeyframe = true;
                    }
                }

                // create one video decoder
                if (videoDecoder == null) {
                    // A decoder can only be created from a key frame, so earlier samples are
                    // passed over.
                    if (!iskeyframe) {
                        sample = null;
                        continue;
                    }
                    videoDecoder = this.createVideoDecoder(sample);
                    if (videoDecoder == null) {
                        releaseStreamSample(sample);
                        sample = null;
                        continue;
                    }

                    // waiting for key, if drm is needed.
                    if (mDrmSessionManager != null && mDrmSessionManager.getState() != StreamingDrmSessionManager.STATE_OPENED_WITH_KEYS) {
                        // The sample stays in sample and is written on a later pass once keys
                        // arrive.
                        continue;
                    }

                    // 新创建解码器，重置需要终止标志位
                    decoderEmpty = true;
                    isEOS = false;
                } else if (onformatchange && !decoderEmpty && !isEOS) {
                    videoDecoder.writeEnd();
                    isEOS = true;
                }

                if (!isEOS) {
                    // Only data samples go to the decoder; other sample types are released at
                    // once, and both mark the decoder as no longer empty.
                    if (DataType.SampleType.isSampleData(sample.flags)) {
                        int ret = writeVideoDecoder(videoDecoder, sample);
                        if (ret >= 0) {
                            sample = null;
                            decoderEmpty = false;
                        }
                    } else {
                        releaseStreamSample(sample);
                        sample = null;
                        decoderEmpty = false;
                    }
                }
            } else {
                Util.msleep(1L);
            }

            int ret = readVideoDecoder(videoDecoder);
            if (ret < 0) {
                // End of stream is reported once, when the source has finished, no sample is held
                // and the queue is empty.
                if (mEOS && !eosNotified && sample == null && isSourceEmpty()) {
                    mPlayerListener.onVideoPlayerEOS();
                    eosNotified = true;
                }
                // A decoder that has output its end is stopped and dropped, so the next key frame
                // builds a fresh one with the new format.
                if (videoDecoder != null && videoDecoder.isEnd()) {
                    videoDecoder.stop();
                    videoDecoder = null;
                }

                continue;
            } else if (videoDecoder.isEnd()) {
                videoDecoder.render(ret, false);
                continue;
            }

            boolean shouldRender = true;
            long videoTimestamp = videoDecoder.getTimestamp();
            long renderDelta = 0;
            // If the position was never known, the thread waits until the listener gives one;
            // while the source is at EOS, the listener is told of end of stream on each wait pass.
            if (newVideoTimeStamp < 0) {
                while(mPlayerThread.isRunning()) {
                    newVideoTimeStamp = getPlayingPosition();
                    if (newVideoTimeStamp >= 0) {
                        break;
                    }
                    if (mEOS) {
                        mPlayerListener.onVideoPlayerEOS();
                    }
                    Util.msleep(2);
                }
            }
            // Check that timestamps are advancing.
            if (lastVideoTimeStamp != -1 && videoTimestamp <= lastVideoTimeStamp) {
                Log.w(TAG, String.format("Incorrect timestamp, %d, %d, delta : %d.", videoTimestamp, lastVideoTimeStamp, videoTimestamp - lastVideoTimeStamp));
                // A frame whose timestamp does not advance is dropped without pacing, and
                // lastVideoTimeStamp keeps the higher value.
                shouldRender = false;
            } else {
                lastVideoTimeStamp = videoTimestamp;
            }

            // slow down the video.
            if (shouldRender) {
                // Example with frame timestamp 1,000,000: position 700,000 gives delta 300,000,
                // over 200,000, so sleep 100 ms; at 985,000 the delta of 15,000 is over 10,000, so
                // sleep 2 ms; at 995,000 it renders; at 1,040,000 the delta of -40,000 is below
                // -33,000, so it is dropped.
                while(mPlayerThread.isRunning()) {
                    newVideoTimeStamp = getPlayingPosition();
                    renderDelta = videoTimestamp - newVideoTimeStamp;
                    if (renderDelta < -VIDEO_RENDER_DROPDELTA) {
                        shouldRender = false;

                        Log.w(TAG, String.format("Drop video frame, delta : %d. dts : %d", renderDelta, videoTimestamp));
                        break;
                    } else if (renderDelta > VIDEO_RENDER_DISPLAYDELTA) {
                        Util.msleep(100L);
                    } else if (renderDelta > 10 * 1000) {
                        Util.msleep(2);
                    } else {
                        break;
                    }
                }
            }

            // Called for every output index, shown or dropped, with shouldRender deciding which.
            videoDecoder.render(ret, shouldRender);

            // The first-frame notice fires once per thread, on the first frame actually shown,
            // which also lets the pause loop start blocking.
            if (shouldRender && renderFirstFrame) {
                if (mPlayerListener != null) {
                    mPlayerListener.onNeuVideoPlayerFirstFrameDisplayed();
                }
                renderFirstFrame = false;
            }

            synchronized (this) {
                if (shouldRender) {
                    mDisplayFrameCount += 1;
                } else {
                    mDropFrameCount += 1;
                } 
            }
        }

        // Leaving the loop through stop or a DRM error stops any live decoder.
        if (videoDecoder != null) {
            videoDecoder.stop();
        }

        NLog.d(TAG, "Player thread - exit.");
    }

    /**
     * Body of the discard thread that runs between stop(true) and play(). It releases each queued
     * sample whose dts is at or before the playing position, and holds the first later one,
     * polling every 2 ms until the clock reaches it. Releasing keeps the latest key frame's GOP in
     * mLastGOPSamples, which play() puts back in front of the queue.
     */
    public void onPlayerPullSampleThread() {
        NLog.d(TAG, "Player pull sample start");
        long newSampleTimestamp = -1;
        StreamSample sample = null;

        while (mPlayerPullSampleThread.isRunning()) {
            newSampleTimestamp = getPlayingPosition();
            if (sample == null) {
                sample = pullStreamSample();
                if (sample == null) {
                    Util.msleep(2L);
                    continue;
                }
            }

            // Example: position 5,000,000 releases a sample with dts 4,990,000 but keeps one with
            // dts 5,010,000 and waits; a position of -1 releases nothing while dts values are
            // non-negative.
            if (sample.dts - newSampleTimestamp <= 0) {
                releaseStreamSample(sample);
                sample = null;
            }
            else {
                Util.msleep(2L);
            }
        }

        // A sample held at exit still goes through release, so it becomes part of the retained
        // GOP.
        if (sample != null) {
            releaseStreamSample(sample);
        }

        NLog.d(TAG, "Player pull sample stop");
    }

    /**
     * Runs onPlayerPullSampleThread at normal priority.
     */
    private class PlayerPullSampleThread extends ThreadEx {
        private NeuVideoPlayer mp = null;

        PlayerPullSampleThread(NeuVideoPlayer player) {
            mp = player;
            this.setName("Player Pull Sample");
            this.setPriority(Thread.NORM_PRIORITY);
        }

        @Override
        public void run() {
            this.mp.onPlayerPullSampleThread();
        }
    }

    /**
     * Runs onPlayerThread at maximum thread priority.
     */
    private class PlayerThread extends ThreadEx {
        private NeuVideoPlayer mPlayer = null;

        public PlayerThread(NeuVideoPlayer player) {
            mPlayer = player;
            this.setName("Video Player");
            this.setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            mPlayer.onPlayerThread();
        }
    }
    /**
     * Carries one decoder report to the listener on the handler's thread; a non-null exception
     * selects onVideoException, otherwise onVideoError gets the code and JSON message.
     */
    private class ErrorRunnable implements Runnable {
        private OnNeuVideoPlayerListener Listener;
        private Exception e;
        private int ErrorCode;
        private String ErrorMsgInJson;

        public ErrorRunnable(OnNeuVideoPlayerListener Listener,final int ErrorCode, final String ErrorMsgInJson, final  Exception e) {
            this.Listener = Listener;
            this.e = e;
            this.ErrorCode = ErrorCode;
            this.ErrorMsgInJson = ErrorMsgInJson;
        }
        @Override
        public void run() {
            if (Listener != null) {
                if (e == null) {
                    Listener.onVideoError(ErrorCode, ErrorMsgInJson);
                }else {
                    Listener.onVideoException(e);
                }
            }
        }
    }
}
