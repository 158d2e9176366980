/*
 * Wraps one Android MediaCodec, encoder or decoder, for a given MIME type using the synchronous
 * buffer-array API. configure stores the format, start creates, configures and starts the codec,
 * write blocks for an input buffer and read polls once for output without waiting. Timestamps are
 * rebased: the first written timestamp is subtracted on input and added back on output. The
 * expected order is configure, start, then write and read, then stop.
 */
package com.garlavo.media.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class NeuCodec {

	private boolean mIsEncoder;
	private String mType;
	private MediaCodec mCodec;
	private MediaFormat mFormat;
	private boolean mIsEOS;
	/**
	 * -1 means no timestamp written yet since the last start or stop.
	 */
	private long mBaseTimestamp;

	public NeuCodec(boolean isEncoder, String type) {
		mCodec = null;
		mFormat = null;
		mIsEOS = false;
		mBaseTimestamp = -1;

		mIsEncoder = isEncoder;
		mType = type;
	}

	/**
	 * Returns the first encoder whose supported types match the MIME type ignoring case; decoders
	 * are skipped and null means none matched.
	 */
	public static MediaCodecInfo getCapabilitiesForType(String mime) {
		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}

			String[] types = info.getSupportedTypes();
			for (int k = 0; k < types.length; k++) {
				if (types[k].equalsIgnoreCase(mime)) {
					return info;
				}
			}
		}

		return null;
	}

	public void configure(MediaFormat format) {
		mFormat = format;
	}

	/**
	 * On failure a partly created codec is released and false returned, so mCodec stays null and
	 * write and read do nothing.
	 */
	public boolean start() {
		mIsEOS = false;
		mBaseTimestamp = -1;

		try {
			if (mIsEncoder) {
				mCodec = MediaCodec.createEncoderByType(mType);
				mCodec.configure(mFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
			} else {
				mCodec = MediaCodec.createDecoderByType(mType);
				mCodec.configure(mFormat, null, null, 0);
			}
			mCodec.start();
		} catch (Exception e) {
			e.printStackTrace();
			NLog.exception(e);
			if (mCodec != null) {
				mCodec.release();
				mCodec = null;
			}
			return false;
		}

		return true;
	}

	public void stop() {
		if (mCodec != null) {
			mCodec.stop();
			mCodec.release();
			mCodec = null;
		}

		mBaseTimestamp = -1;
		// Marking end of stream makes read return null until start runs again.
		mIsEOS = true;
	}

	public MediaFormat getOutputFormat() {
		if (mCodec == null) {
			return null;
		}
		return mCodec.getOutputFormat();
	}

	public int write(long timestamp, byte[] data) {
		if (mCodec == null) {
			return -1;
		}

		ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
		// A timeout of -1 waits without limit for a free input buffer.
		int inputIndex = mCodec.dequeueInputBuffer(-1L);
		if (inputIndex < 0) {
			return -1;
		}

		if (data != null) {
			ByteBuffer buffer = inputBuffers[inputIndex];
			buffer.clear();
			buffer.put(data);
			if (mBaseTimestamp == -1) {
				// Example: the first write at 5000 sets the base, so a later sample at 5040 is
				// queued with time 40.
				mBaseTimestamp = timestamp;
			}
			mCodec.queueInputBuffer(inputIndex, 0, data.length, timestamp
					- mBaseTimestamp, 0);
		} else {
			// Null data queues an end-of-stream marker with no bytes.
			mCodec.queueInputBuffer(inputIndex, 0, 0, 0,
					MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}

		return 0;
	}

	public DataType.MediaSample read(DataType.MediaSample ms) {
		if (mCodec == null || mIsEOS) {
			return null;
		}

		ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// A timeout of 0 polls once; any negative index, including format or buffer change
		// notices, returns null.
		int outputIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);

		if (outputIndex < 0) {
			return null;
		}

		if (ms == null) {
			ms = new DataType.MediaSample();
		}

		ByteBuffer buffer = outputBuffers[outputIndex];
		buffer.position(bufferInfo.offset);
		buffer.limit(bufferInfo.offset + bufferInfo.size);

		// ms.buffer is reused when large enough, so ms.size, not the array length, gives the valid
		// byte count.
		if (ms.buffer == null || ms.buffer.length < bufferInfo.size) {
			ms.buffer = new byte[bufferInfo.size];
		}
		ms.flags = bufferInfo.flags;
		ms.size = bufferInfo.size;

		buffer.get(ms.buffer, 0, bufferInfo.size);
		mCodec.releaseOutputBuffer(outputIndex, false);
		// Adds the base back: 40 plus 5000 gives 5040.
		ms.timestamp = bufferInfo.presentationTimeUs + mBaseTimestamp;
		ms.isCodecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
		ms.isKey = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;

		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			mIsEOS = true;
		}

		return ms;
	}

	public boolean isEOS() {
		return mIsEOS;
	}

}
