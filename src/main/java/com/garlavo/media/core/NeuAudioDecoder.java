/*
 * Decodes AAC audio samples to PCM with an Android MediaCodec, optionally decrypting them through
 * MediaCrypto from a DRM session manager. write creates and starts the codec on first use, but
 * only once extra data has been set, and then queues one sample or an end-of-stream marker. read
 * handles one output event and hands the PCM bytes to a sample the listener allocates. A FIFO of
 * decode timestamps links the two: write adds the dts of each non-null sample and read takes the
 * oldest for each decoded buffer. flush queues end of stream and reads until read reports no
 * event.
 */
package com.garlavo.media.core;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Log;

import com.garlavo.media.core.drm.StreamingDrmSessionManager;

import java.nio.ByteBuffer;
import java.util.Vector;

public class NeuAudioDecoder {
	
	public final static String TAG = "NeuAudioDecoder";
	
	private MediaCodec mCodec = null;
	private StreamingDrmSessionManager mDrmSessionManager = null;

	private MediaCodec.BufferInfo mOutputBufferInfo = null;
	private MediaFormat mMediaFormat = null;

	private ByteBuffer[] mInputBuffers = null;
	private ByteBuffer[] mOutputBuffers = null;
	private int mInputIndex = -1;
	private int mOutputIndex = -1;
	
	private ByteBuffer mExtraData = null;
	private OnNeuAudioDecoderListener mNeuAudioDecoderListener = null;
	
	private int mChannelCount = 2;
	private int mBitsPerSample = 16;
	private int mSampleRate = 44100;
	
	/**
	 * Timestamp FIFO shared by write and read; stop clears it. Example: writes with dts 100 then
	 * 123 give the next two output buffers dts 100 and then 123.
	 */
	private Vector<Long> mSampleDts = new Vector<Long>();

	/**
	 * 用于解码加密流的DrmSessionMgr
	 * @param sessionMgr
	 */
	public void setDrmSessionMgr(StreamingDrmSessionManager sessionMgr) {
		mDrmSessionManager = sessionMgr;
	}
	
	public void setAudioDecoderListener(OnNeuAudioDecoderListener listener) {
		mNeuAudioDecoderListener = listener;
	}
	
	/**
	 * A null argument is ignored, so earlier extra data stays; it is only read as csd-0 when the
	 * codec is created, so later calls have no effect while a codec exists.
	 */
	public void setExtraData(ByteBuffer extraData) {
		if (extraData != null) {
			mExtraData = extraData;
		}
	}
	
	/**
	 * Does no work; the codec is created by the first write instead.
	 */
	public boolean start() {
		return true;
	}

	/**
	 * Stop and release are guarded separately, so release still runs if stop throws; mCodec is
	 * nulled so the next write builds a new codec.
	 */
	public void stop() {
		mSampleDts.clear();
		if (mCodec != null) {
			try {
				mCodec.stop();
			} catch (Exception e) {
			}
			try {
				mCodec.release();
			} catch (Exception e) {
			} finally {
				mCodec = null;
			}
			
		}
	}
	
	/**
	 * Returns the index of the queued input buffer, or -1 when the codec can't be created or no
	 * input buffer frees up within 1000 microseconds; a null sample or a sample with no data
	 * queues end of stream instead.
	 */
	public int write(DataType.StreamSample sample) {
		if (!maybeInitMediaCodec()) {
			return -1;
		}
		
		mInputIndex = dequeueInputBuffer();
		if (mInputIndex < 0) {
			return -1;
		}
		
		if (sample != null) {
			mSampleDts.add(sample.dts);
			if (!sample.isEncrypted) {
				if (sample.data != null && sample.size > 0) {
					try {
						// skip the 7-byte header in front of the payload
						ByteBuffer buffer = mCodec.getInputBuffers()[mInputIndex];
						buffer.clear();							
						// Example: sample.size 207 copies bytes 7 to 206, 200 bytes in all, and
						// the same count is queued.
						buffer.put(sample.data, 7, sample.size - 7);		
						
						mCodec.queueInputBuffer(mInputIndex, 0, sample.size - 7, sample.pts, 0);
					} catch (Exception e) {
						e.printStackTrace();
						if (mNeuAudioDecoderListener != null) {
							mNeuAudioDecoderListener.onException(e);
						}
					}
				} else {
					mCodec.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
			} else {
				if (sample.data != null && sample.size > 0) {
					try {
						MediaCodec.CryptoInfo cryptoInfo = null;				
						boolean isEncrypted = sample.isEncrypted;
						ByteBuffer buffer = mInputBuffers[mInputIndex];
						buffer.clear();						
						buffer.put(sample.data, 7, sample.size - 7);
						if (isEncrypted) {
							// Subsample layout and keys come from the sample metadata; without
							// them the buffer is queued empty as end of stream.
							cryptoInfo = CryptoInfoHelper.parseCryptoInfo(sample.metaData, sample.metaSize, 0);
							if (cryptoInfo == null) {
								NLog.e(TAG, "NeuVideoDecoder, No CryptoInfo in Sample");
								mCodec.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);								
							} else {						
								// Sizes for the secure queue come from the subsample layout in
								// cryptoInfo, not from the bytes put into the buffer.
								mCodec.queueSecureInputBuffer(mInputIndex, 0, cryptoInfo, sample.pts, 0);
							}
						} else {
							mCodec.queueInputBuffer(mInputIndex, 0, sample.size - 7, sample.pts, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mNeuAudioDecoderListener != null) {
							mNeuAudioDecoderListener.onException(e);
						}
					}
				} else {
					mCodec.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
			}
		} else {
			// End-of-stream carries no data, so it goes through the plain queue call even when the
			// codec was configured with MediaCrypto.
			if (mDrmSessionManager != null) {
				mCodec.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			} else {
				mCodec.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			}
		}
		
		return mInputIndex;
	}
	
	
	/**
	 * Returns true when an event was consumed (format change, buffer change or a decoded buffer)
	 * and false when none was ready or the codec does not exist.
	 */
	public boolean read() {
		if (mCodec == null) {
			return false;
		}
		
		try {
			if (mOutputIndex < 0) {
				// Waits at most 50 microseconds, so a caller can poll without blocking.
				mOutputIndex = mCodec.dequeueOutputBuffer(mOutputBufferInfo, 50L);
			}
		
			if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				return false;
			}
			if (mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// Channel count and sample rate are taken from the new format; bits per sample
				// keeps its value of 16 because the format is not read for it.
				mMediaFormat = mCodec.getOutputFormat();
				parseMediaFormat();
				mNeuAudioDecoderListener.onNeuAudioDecoderOutputFormatChanged(mChannelCount, mBitsPerSample, mSampleRate);
				return true;
			}
			if (mOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The cached arrays are refreshed because later indices refer to the new buffer
				// set.
				mInputBuffers = mCodec.getInputBuffers();
				mOutputBuffers = mCodec.getOutputBuffers();
				return true;
			}
			if (mOutputIndex < 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mNeuAudioDecoderListener != null) {
				mNeuAudioDecoderListener.onException(e);
			}
		}
		
		if (mOutputIndex < 0) {
			return false;
		}
		
		try {
			ByteBuffer buffer = mOutputBuffers[mOutputIndex];
			// buffer.get fills the whole sample.data array, so the array length the listener
			// chooses sets how many bytes are copied from the offset.
			buffer.position(mOutputBufferInfo.offset);  
			int size = mOutputBufferInfo.size;  
			DataType.AudioRawSample sample = mNeuAudioDecoderListener.onNeuAudioDecoderAllocSample(size);
			sample.config.sampleRateInHz = mSampleRate;
			sample.config.channelCount = mChannelCount;
			sample.config.bitsPerSample = mBitsPerSample;
			buffer.get(sample.data);
			if (!mSampleDts.isEmpty()) {
				sample.dts = mSampleDts.elementAt(0);
				mSampleDts.removeElementAt(0);
			}
			mNeuAudioDecoderListener.onNeuAudioDecoderPushSample(sample);
		} catch (Exception e) {
			e.printStackTrace();
			if (mNeuAudioDecoderListener != null) {
				mNeuAudioDecoderListener.onException(e);
			}
		}
		// The buffer is given back even when the copy threw, so the codec does not run out of
		// output buffers.
		mCodec.releaseOutputBuffer(mOutputIndex, false);
		mOutputIndex = -1;
		
		return true;
	}
	
	public void flush() {
		// The loop goes on through format and buffer changes, since read returns true for them,
		// and ends once a dequeue times out.
		write(null);
		while(read());
	}
	
	/**
	 * Builds an AAC decoder at the current rate and channel count (44100 Hz and 2 channels unless
	 * a format change altered them) with the extra data as csd-0; returns false without extra data
	 * or on failure, which makes write return -1.
	 */
	private boolean maybeInitMediaCodec() {
		if (mCodec != null) {
			return true;
		}
		
		if (mExtraData == null) {
			return false;
		}
		
		try {
			boolean success = true;
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannelCount);
			format.setByteBuffer("csd-0", mExtraData);

			mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			MediaCrypto crypto = null;
			if (mDrmSessionManager != null) {
				crypto = mDrmSessionManager.getMediaCrypto();
				if (crypto == null) {
					Log.e(TAG, "initMediaCodec: audio mediaCrypto == null");
					// The created codec is released, and the next write tries to
					// create it again.
					mCodec.release();
					mCodec = null;
					return false;
				}
			}
			
			mCodec.configure(format, null, crypto, 0);
			mCodec.start();

			// Buffers are cached and both indices reset, so read starts from a fresh dequeue.
			mInputBuffers = mCodec.getInputBuffers();
			mOutputBuffers = mCodec.getOutputBuffers();
			mOutputBufferInfo = new MediaCodec.BufferInfo();
			mMediaFormat = null;
			mInputIndex = -1;
			mOutputIndex = -1;
			
			return success;
		} catch (Exception e) {
			e.printStackTrace();
			if (mNeuAudioDecoderListener != null) {
				mNeuAudioDecoderListener.onException(e);
			}
		}
		return false;
	}	
	
	private int dequeueInputBuffer() {
		int index = -1;
		try {
			// A timeout gives a negative index, and an exception leaves -1; either way write
			// returns -1.
			index = mCodec.dequeueInputBuffer(1000L);
		} catch (Exception e) {
			e.printStackTrace();
			if (mNeuAudioDecoderListener != null) {
				mNeuAudioDecoderListener.onException(e);
			}
		}
		return index;
	}
	
	private void parseMediaFormat() {
		// getInteger throws when a key is missing; the exception is caught in read and reported to
		// the listener.
		mChannelCount = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
	}
	
	public interface OnNeuAudioDecoderListener {
		public DataType.AudioRawSample onNeuAudioDecoderAllocSample(int size);
		public void onNeuAudioDecoderPushSample(DataType.AudioRawSample sample);
		public void onNeuAudioDecoderOutputFormatChanged(int channelCount, int bitsPerSample, int sampleRate);
		public void onError(int errorStep, String message);
		public void onException(Exception e);
	}

}
