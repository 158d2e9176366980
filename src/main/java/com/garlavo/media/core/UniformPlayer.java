/*
 * Puts one of three playback backends behind a single set of calls: Android's MediaPlayer, a
 * NeuMediaPlayer, or a caller-supplied AbstractPlayer, chosen in createPlayer. Each public method
 * tests the backend fields in a fixed order (native, then NeuMediaPlayer, then AbstractPlayer) and
 * forwards to the first non-null one. It returns a default when there is no backend or the backend
 * lacks the feature. The listener setters only store client listeners; prepareAsync installs
 * bridge listeners on the backend that read those fields when an event arrives and pass the
 * wrapping NeuPlayer instead of the backend. The expected order is createPlayer, then source and
 * options, then prepareAsync, then start.
 */
package com.garlavo.media.core;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garlavo.media.core.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniformPlayer {

    static String TAG = UniformPlayer.class.getSimpleName();

    /**
     * Handed to every client callback as the player argument, so listeners never see the backend
     * object; only the constructor sets it.
     */
    private NeuPlayer mNeuPlayer;

    /**
     * Type last passed to createPlayer; it starts as Auto, which createPlayer maps to no backend
     * at all.
     */
    private DataType.PlayerType mPlayerType;

    /**
     * True from the backend's prepared callback until the next stop or release. While false, the
     * size, duration, playing and buffering getters return their defaults without asking the
     * backend.
     */
    private boolean mIsPrepared;

    // Player info reported for the native and extended players; NeuMediaPlayer provides its own.
    private DataType.PlayerInfo mPlayerInfo;

    /**
     * If more than one of these is non-null, every dispatch uses the first in the order native,
     * NeuMediaPlayer, AbstractPlayer, and the others are ignored.
     */
    private MediaPlayer mNativePlayer;
    private NeuMediaPlayer mNeuMediaPlayer;
    private AbstractPlayer mAbstractPlayer;

    /**
     * The bridges installed by prepareAsync read these fields when each event fires, so a listener
     * set or replaced after prepareAsync still takes effect, and a null field makes the bridge
     * drop the event.
     */
    private NeuPlayer.OnPreparedListener mPreparedListener;
    private NeuPlayer.OnCompletionListener mCompletionListener;
    private NeuPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    private NeuPlayer.OnErrorListener mErrorListener;
    private NeuPlayer.OnDrmLicenseListener mDrmLicenseListener;
    private NeuPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private NeuPlayer.OnSeekCompletedListener mSeekCompletedListener;

    /**
     * Shared object returned by getSeekRange for the native and extended backends. It is
     * overwritten on each call, so a caller holding an earlier result sees later values. Until
     * first written it spans 0 to 0.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0, 0);

    private NeuPlayer.OnBitrateChangedListener mBitrateChangedListener;
    private NeuPlayer.OnSeekRangeChangedListener mSeekRangeChangedListener;
    private NeuPlayer.OnClosedCaptionDetectedListener mClosedCaptionDetectedListener;
    private NeuPlayer.OnClosedCaptionTextListener mClosedCaptionTextListener;
    private NeuPlayer.OnID3DataStreamListener mID3DataStreamListener;
    private NeuPlayer.OnSubtitleStreamDataListener mSubtitleStreamDataListener;
    private NeuPlayer.OnBufferTimeListener mBufferTimeListener;
    private NeuPlayer.OnUnKnownTagListener mUnKnownTagListener;

    private NeuPlayer.OnCodecInformationListener mCodecInformationListener;
    private NeuPlayer.OnBufferingStatusListener mBufferingStatusListener;

    private NeuPlayer.OnRenderListener mRenderListener;

    /**
     * Kept so that a NeuMediaPlayer built after setForceUseUnsecureDecoder still gets the setting
     * inside createPlayer.
     */
    private boolean mForceUseInsecureDecoder;

    /**
     * Starts with no backend, so until createPlayer runs every call falls through to its default
     * result. The passed NeuPlayer is kept only to be handed back in callbacks.
     */
    public UniformPlayer(NeuPlayer player) {
        mNativePlayer = null;
        mNeuMediaPlayer = null;
        mAbstractPlayer = null;

        mIsPrepared = false;

        mPlayerType = DataType.PlayerType.Auto;

        mPreparedListener = null;
        mCompletionListener = null;
        mVideoSizeChangedListener = null;
        mErrorListener = null;
        mBufferingUpdateListener = null;

        mPlayerInfo = new DataType.PlayerInfo();
        mForceUseInsecureDecoder = false;
        mNeuPlayer = player;
    }

    /**
     * Passes no extended player, so asking for Extended through this overload leaves no backend
     * and returns null.
     */
    public Object createPlayer(DataType.PlayerType type) {
        return createPlayer(type, null);
    }

    /**
     * Builds the backend for the type and returns it as Object, or null for Auto or any unhandled
     * type. A backend from an earlier call is not cleared, and dispatch then follows the fixed
     * order. For example, createPlayer(Native) followed by createPlayer(GarlaVoSoftware) leaves
     * both fields set, and start() still goes to the MediaPlayer.
     */
    public Object createPlayer(DataType.PlayerType type, AbstractPlayer player) {
        Object result = null;
        mPlayerType = type;
        if (mPlayerType == DataType.PlayerType.Native) {
            mNativePlayer = new MediaPlayer();
            // MediaPlayer applies the stream type only if it is set before prepare or
            // prepareAsync, which is why it is set right after construction.
            mNativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            result = mNativePlayer;
            // Only the native and extended paths fill this label; the NeuMediaPlayer paths report
            // through the backend's own PlayerInfo.
            mPlayerInfo.videoCodec = "Native";
        } else if (mPlayerType == DataType.PlayerType.GarlaVoAuto) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            // Only the GarlaVoAuto path calls createJavaPlayer; the GarlaVoSoftware path uses
            // decode mode 2 without it.
            mNeuMediaPlayer.createJavaPlayer();
            // The GarlaVoSoftware branch below passes 2 instead. In both branches the
            // insecure-decoder flag is applied after the decode mode.
            mNeuMediaPlayer.setDecodeMode(0);
            if (mForceUseInsecureDecoder) {
                mNeuMediaPlayer.setForceUseInsecureDecoder();
            }
            result = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.GarlaVoSoftware) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            mNeuMediaPlayer.setDecodeMode(2);
            if (mForceUseInsecureDecoder) {
                mNeuMediaPlayer.setForceUseInsecureDecoder();
            }
            result = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.Extended) {
            // The caller's instance is adopted as given, so passing null leaves no backend and
            // returns null.
            mAbstractPlayer = player;
            result = mAbstractPlayer;
            mPlayerInfo.videoCodec = "Extended";
        }
        return result;
    }

    public void setOnPreparedListener(NeuPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(NeuPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(NeuPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(NeuPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    /**
     * Only the NeuMediaPlayer bridge fires this listener.
     */
    public void setOnBitrateChangedListener(NeuPlayer.OnBitrateChangedListener listener) {
        mBitrateChangedListener = listener;
    }

    public void setOnSeekRangeChangedListener(NeuPlayer.OnSeekRangeChangedListener listener) {
        mSeekRangeChangedListener = listener;
    }

    /**
     * NeuMediaPlayer fires both the track-indexed and the plain form; the extended backend fires
     * only the plain boolean form.
     */
    public void setOnClosedCaptionDetectedListener(NeuPlayer.OnClosedCaptionDetectedListener listener) {
        mClosedCaptionDetectedListener = listener;
    }

    public void setOnClosedCaptionTextListener(NeuPlayer.OnClosedCaptionTextListener listener) {
        mClosedCaptionTextListener = listener;
    }

    public void setOnID3DataStreamListener(NeuPlayer.OnID3DataStreamListener listener) {
        mID3DataStreamListener = listener;
    }

    public void setOnSubtitleStreamDataListener(NeuPlayer.OnSubtitleStreamDataListener listener) {
        mSubtitleStreamDataListener = listener;
    }

    /**
     * Buffer start and finish times come only from NeuMediaPlayer.
     */
    public void setBufferTimeListener(NeuPlayer.OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener) {
        mUnKnownTagListener = listener;
    }

    /**
     * All three backends fire this. NeuMediaPlayer's reported seek position is dropped, since the
     * client callback takes no position.
     */
    public void setOnSeekCompletedListener(NeuPlayer.OnSeekCompletedListener listener) {
        mSeekCompletedListener = listener;
    }

    /**
     * Only NeuMediaPlayer signals codec information.
     */
    public void setOnCodecInformationListener(NeuPlayer.OnCodecInformationListener listener) {
        mCodecInformationListener = listener;
    }
    /**
     * Only the extended backend reports buffering start and stop through this listener.
     */
    public void setOnBufferingStatusListener(NeuPlayer.OnBufferingStatusListener listener) {
        mBufferingStatusListener = listener;
    }

    public void setOnErrorListener(NeuPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * This setter and setDrmLicenseListener write the same field, so whichever is called last
     * wins. Only NeuMediaPlayer reports license results.
     */
    public void setOnDrmLicenseListener(NeuPlayer.OnDrmLicenseListener listener) {
        mDrmLicenseListener = listener;
    }

    public void setDrmLicenseListener(NeuPlayer.OnDrmLicenseListener listener) {
        mDrmLicenseListener = listener;
    }

    /**
     * Raw video and audio frames reach this listener only from NeuMediaPlayer.
     */
    public void setOnRenderListener(NeuPlayer.OnRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * For any other backend, or none, a new empty map is returned on each call, not a shared one.
     */
    public Map<String, String> getInformations() {
        if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getInformations();
        }
        return new LinkedHashMap<String, String>();
    }

    /**
     * Can be called before or after createPlayer: the flag covers a NeuMediaPlayer built later,
     * and an existing one is updated at once. Nothing in this class clears the flag again.
     */
    public void setForceUseUnsecureDecoder() {
        mForceUseInsecureDecoder = true;
        if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setForceUseInsecureDecoder();
        }
    }

    /**
     * Unlike setSurface, this reaches all three backends.
     */
    public void setDisplay(SurfaceHolder sh) {
        if (mNativePlayer != null) {
            mNativePlayer.setDisplay(sh);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDisplay(sh);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setDisplay(sh);
        }
    }

    /**
     * Only NeuMediaPlayer takes a Surface; with the other backends the call has no effect.
     */
    public void setSurface(Surface surface) {
        if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setSurface(surface);
        }
    }

    /**
     * The empty native and extended branches make those backends ignore timeouts; only
     * NeuMediaPlayer applies them. setHttpProxy below behaves the same way.
     */
    public void setHttpTimeout(int mode, int connectTimeout, int readTimeout) {
        if (mNativePlayer != null) {
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpTimeout(mode, connectTimeout, readTimeout);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setHttpProxy(int mode, String url, String credentials) {
        if (mNativePlayer != null) {
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpProxy(mode, url, credentials);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Defaults to no HTTP headers and, through the next overload, to the HLS source type.
     */
    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    public void setDataSource(String path, Map<String, String> httpHeaders) {
        setDataSource(path, DataType.SourceType.HLS, httpHeaders);
    }

    /**
     * The native branch uses only the path and drops the source type and headers. Any exception
     * from MediaPlayer is logged and swallowed, so this call gives the caller no error. The
     * extended backend receives no source from this method.
     */
    public void setDataSource(String path, DataType.SourceType type, Map<String, String> httpHeaders) {
        if (mNativePlayer != null) {
            try {
                mNativePlayer.setDataSource(path);
            } catch (Exception e) {
                NLog.exception(e);
                e.printStackTrace();
            }
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDataSource(path, type, httpHeaders);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Side-loaded subtitles, the DRM callback, key data and the key set id only reach
     * NeuMediaPlayer; the methods below ignore them for the other backends.
     */
    public void addSubtitleStream(String path, String name, String language) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.addSubtitleStream(path, name, language);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setMediaDrmCallback(callback);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setKeyData(DataType.KeyData keyData) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyData(keyData);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setKeySetId(byte[] keySetId) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeySetId(keySetId);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Ignored when the backend is an extended player.
     */
    public void setScreenOnWhilePlaying(boolean keepScreenOn) {
        if (mNativePlayer != null) {
            mNativePlayer.setScreenOnWhilePlaying(keepScreenOn);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setScreenOnWhilePlaying(keepScreenOn);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Render handling and precise seek, below, are NeuMediaPlayer-only switches.
     */
    public void setHandleRender(boolean handle) {
        if (mNativePlayer != null) {
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHandleRender(handle);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setPreciseSeek(boolean preciseSeek) {
        if (mNativePlayer != null) {
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPreciseSeek(preciseSeek);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Installs bridge listeners on the active backend and then starts asynchronous preparation, so
     * it must follow createPlayer and setDataSource. Each bridge sets mIsPrepared on preparation,
     * stores buffering percent in mPlayerInfo and re-emits events with mNeuPlayer as the player.
     * With no backend the call does nothing and no callback ever fires.
     */
    public void prepareAsync() {
        if (mNativePlayer != null) {
            try {
                mNativePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        mIsPrepared = true;
                        if (mPreparedListener != null) {
                            mPreparedListener.onPrepared(mNeuPlayer);
                        }
                    }
                });

                mNativePlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        mPlayerInfo.bufferingPercent = percent;
                        if (mBufferingUpdateListener != null) {
                            mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                        }
                    }
                });

                mNativePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        NLog.log(1, "EOS.");
                        // stop() runs before the client is told. It clears mIsPrepared and
                        // detaches the display, so inside the client's onCompletion, getDuration,
                        // isPlaying and the size getters already return their defaults.
                        stop();
                        if (mCompletionListener != null) {
                            mCompletionListener.onCompletion(mNeuPlayer);
                        }
                    }
                });

                mNativePlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                        if (mVideoSizeChangedListener != null) {
                            mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                        }
                    }
                });

                mNativePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        if (mSeekCompletedListener != null) {
                            mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                        }
                    }
                });

                mNativePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mErrorListener != null) {
                            String msg = "Unknown error.";
                            int code = 1;

                            // Only the extra code is mapped; what is not read. Every native error
                            // is reported under category 4. For example, extra
                            // MEDIA_ERROR_TIMED_OUT becomes code 8 with its message, and any
                            // unlisted extra keeps code 1 with "Unknown error.".
                            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                                msg = "File or network related operation errors.";
                                code = 6;
                            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                                msg = "Some operation takes too long to complete.";
                                code = 8;
                            } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                                msg = "The media framework does not support the feature.";
                                code = 7;
                            } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                                msg = "Bitstream is not conforming to the related coding standard or file spec.";
                                code = 17;
                            }
                            mErrorListener.onError(mNeuPlayer, 4, code, msg);
                        }
                        // Returning false tells MediaPlayer the error was not handled, and
                        // MediaPlayer then calls its completion listener. So a native error is
                        // followed by the completion bridge, which runs stop() and onCompletion.
                        return false;
                    }
                });

                // All listeners are registered before preparation starts, so the prepared callback
                // cannot arrive unobserved.
                mNativePlayer.prepareAsync();

            } catch (Exception e) {
                // Any exception while wiring or preparing, such as MediaPlayer being in the wrong
                // state, is reported as the generic category 4, code 1 error.
                NLog.exception(e);
                e.printStackTrace();
                if (mErrorListener != null) {
                    mErrorListener.onError(mNeuPlayer, 4, 1, "Unknown error.");
                }
            }
        } else if (mNeuMediaPlayer != null) {
            // NeuMediaPlayer gets the widest set of bridges. Each one only swaps the backend
            // argument for mNeuPlayer, except the warning bridge, which rewrites its message.
            mNeuMediaPlayer.setOnPreparedListener(new NeuMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(NeuMediaPlayer neuMediaPlayer) {
                    mIsPrepared = true;
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnBufferingUpdateListener(new NeuMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(NeuMediaPlayer neuMediaPlayer, int percent) {
                    mPlayerInfo.bufferingPercent = percent;
                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                    }
                }
            });

            mNeuMediaPlayer.setOnCompletionListener(new NeuMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(NeuMediaPlayer neuMediaPlayer) {
                    NLog.log(1, "EOS.");
                    // Same order as the native path: stop first, then notify, so mIsPrepared is
                    // already false during the client's onCompletion.
                    stop();
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnVideoSizeChangedListener(new NeuMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(NeuMediaPlayer neuMediaPlayer, int width, int height) {
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                    }
                }
            });

            mNeuMediaPlayer.setOnSeekCompleteListener(new NeuMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(NeuMediaPlayer neuMediaPlayer, long seekPosition) {
                    if (mSeekCompletedListener != null) {
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnBitrateChangedListener(new NeuMediaPlayer.OnBitrateChangedListener() {
                @Override
                public void onBitrateChanged(NeuMediaPlayer neuMediaPlayer, int bitrate) {
                    if (mBitrateChangedListener != null) {
                        mBitrateChangedListener.onBitrateChanged(mNeuPlayer, bitrate);
                    }
                }
            });

            mNeuMediaPlayer.setOnSeekRangeChangedListener(new NeuMediaPlayer.OnSeekRangeChangedListener() {
                @Override
                public void onSeekRangeChanged(NeuMediaPlayer neuMediaPlayer, DataType.SeekRange seekRange) {
                    if (mSeekRangeChangedListener != null) {
                        mSeekRangeChangedListener.onSeekRangeChanged(mNeuPlayer, seekRange);
                    }
                }
            });

            mNeuMediaPlayer.setOnClosedCaptionDetectedListener(new NeuMediaPlayer.OnClosedCaptionDetectedListener() {
                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer neuMediaPlayer, int trackIndex, boolean detected) {
                    if (mClosedCaptionDetectedListener != null) {
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, trackIndex, detected);
                    }
                }

                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer neuMediaPlayer, boolean detected) {
                    if (mClosedCaptionDetectedListener != null) {
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, detected);
                    }
                }
            });

            mNeuMediaPlayer.setOnClosedCaptionTextListener(new NeuMediaPlayer.OnClosedCaptionTextListener() {
                @Override
                public void onClosedCaptionText(NeuMediaPlayer neuMediaPlayer, int trackIndex, long presentationTime, String caption) {
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionText(mNeuPlayer, trackIndex, presentationTime, caption);
                    }
                }

                @Override
                public void onClosedCaptionReset(NeuMediaPlayer neuMediaPlayer) {
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionReset(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnID3DataStreamListener(new NeuMediaPlayer.OnID3DataStreamListener() {
                @Override
                public void onID3DataStream(NeuMediaPlayer neuMediaPlayer, long startTime, long endTime, byte[] data, int flag) {
                    if (mID3DataStreamListener != null) {
                        mID3DataStreamListener.onID3DataStream(mNeuPlayer, startTime, endTime, data, flag);
                    }
                }
            });

            mNeuMediaPlayer.setOnBufferTimeListener(new NeuMediaPlayer.OnBufferTimeListener() {
                @Override
                public void onBufferStart() {
                    if (mBufferTimeListener != null) {
                        mBufferTimeListener.onBufferStart(mNeuPlayer);
                    }
                }

                @Override
                public void onBufferFinish(long time) {
                    if (mBufferTimeListener != null) {
                        mBufferTimeListener.onBufferFinish(mNeuPlayer, time);
                    }
                }
            });

            mNeuMediaPlayer.setSubtitleStreamDataListener(new NeuMediaPlayer.OnSubtitleStreamDataListener() {
                @Override
                public void onSubtitleStreamData(NeuMediaPlayer neuMediaPlayer, int streamIndex, int type, long subId, long duration, int width, int height, int pos_x, int pos_y, byte[] data, int size) {
                    if (mSubtitleStreamDataListener != null) {
                        mSubtitleStreamDataListener.onSubtitleStreamData(mNeuPlayer, streamIndex, type, subId, duration, width, height, pos_x, pos_y, data, size);
                    }
                }
            });

            // This bridge is typed with NeuPlayer's own listener interface, and it forwards the
            // tag without any player reference.
            mNeuMediaPlayer.setOnUnKnownTagListener(new NeuPlayer.OnUnKnownTagListener() {
                @Override
                public void onUnknownTag(DataType.UnKnownTag unKnownTag) {
                    if (mUnKnownTagListener != null) {
                        mUnKnownTagListener.onUnknownTag(unKnownTag);
                    }
                }
            });

            mNeuMediaPlayer.setOnCodecInformationListener(new NeuMediaPlayer.OnCodecInformationListener() {
                @Override
                public void onCodecInformationReady(NeuMediaPlayer neuMediaPlayer) {
                    if (mCodecInformationListener != null) {
                        mCodecInformationListener.onCodecInformationReady(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnErrorListener(new NeuMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(NeuMediaPlayer neuMediaPlayer, int category, int code, String msg) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(mNeuPlayer, category, code, msg);
                    }
                    return false;
                }

                @Override
                public boolean onWarning(NeuMediaPlayer neuMediaPlayer, String msg) {
                    if (mErrorListener != null) {
                        // Warnings are expected as JSON text with an integer "code", and the code
                        // is shifted by 30 before forwarding. For example, {"code":5} is passed on
                        // as {"code":35}. If the text is not JSON or has no integer code, the
                        // exception is caught and the original message is forwarded unchanged.
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            int code  = jsonObject.getInt("code");
                            code = code + 30;
                            jsonObject.put("code", code);
                            msg = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mErrorListener.onWarning(mNeuPlayer, msg);
                    }
                    return false;
                }

                @Override
                public boolean onDownloadError(NeuMediaPlayer neuMediaPlayer, DataType.DownloadError downloadError) {
                    if (mErrorListener != null) {
                        mErrorListener.onDownloadError(mNeuPlayer, downloadError);
                    }
                    return false;
                }
            });

            mNeuMediaPlayer.setOnDrmLicenseListener(new NeuMediaPlayer.OnDrmLicenseListener() {
                @Override
                public void onDrmLicenseFailed(NeuMediaPlayer neuMediaPlayer, int drmErrType, int errorCode, String errorSource) {
                    if (mDrmLicenseListener != null) {
                        mDrmLicenseListener.onDrmLicenseFailed(mNeuPlayer, drmErrType, errorCode, errorSource);
                    }
                }

                @Override
                public void onDrmLicenseSuccess(NeuMediaPlayer neuMediaPlayer, String errorDesc) {
                    if (mDrmLicenseListener != null) {
                        mDrmLicenseListener.onDrmLicenseSuccess(mNeuPlayer, errorDesc);
                    }
                }
            });

            mNeuMediaPlayer.setOnRenderListener(new NeuMediaPlayer.OnRenderListener() {
                @Override
                public void onVideoRender(NeuMediaPlayer neuMediaPlayer, long presentationTime, int width, int height, int stride, int[] frame) {
                    if (mRenderListener != null) {
                        mRenderListener.onVideoRender(mNeuPlayer, presentationTime, width, height, stride, frame);
                    }
                }

                @Override
                public void onAudioRender(NeuMediaPlayer neuMediaPlayer, long presentationTime, int format, int samplerate, byte[] frame) {
                    if (mRenderListener != null) {
                        mRenderListener.onAudioRender(mNeuPlayer, presentationTime, format, samplerate, frame);
                    }
                }
            });

            mNeuMediaPlayer.prepareAsync();

        } else if (mAbstractPlayer != null) {
            // The extended backend gets a smaller set of bridges. Bitrate, seek range, caption
            // text, ID3, subtitle, buffer time, unknown tag, codec, warning, DRM and render events
            // never reach the client from it.
            mAbstractPlayer.setOnPreparedListener(new AbstractPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(AbstractPlayer abstractPlayer) {
                    mIsPrepared = true;
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnVideoSizeChangedListener(new AbstractPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(AbstractPlayer abstractPlayer, int width, int height) {
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                    }
                }
            });

            mAbstractPlayer.setOnBufferingUpdateListener(new AbstractPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(AbstractPlayer abstractPlayer, int percent) {
                    mPlayerInfo.bufferingPercent = percent;
                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                    }
                }
            });

            mAbstractPlayer.setOnCompletionListener(new AbstractPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(AbstractPlayer abstractPlayer) {
                    NLog.log(1, "EOS.");
                    // Same stop-then-notify order as the other completion bridges.
                    stop();
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnSeekCompletedListener(new AbstractPlayer.OnSeekCompletedListener() {
                @Override
                public void onSeekCompleted(AbstractPlayer abstractPlayer) {
                    if (mSeekCompletedListener != null) {
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnErrorListener(new AbstractPlayer.OnErrorListener() {
                @Override
                public void onError(AbstractPlayer abstractPlayer, int category, int code, String msg) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(mNeuPlayer, category, code, msg);
                    }
                }
            });

            mAbstractPlayer.setOnBufferingStatusListener(new AbstractPlayer.OnBufferingStatusListener() {
                @Override
                public void onBufferingStatus(AbstractPlayer abstractPlayer, boolean start) {
                    if (mBufferingStatusListener != null) {
                        mBufferingStatusListener.onBufferingStatus(mNeuPlayer, start);
                    }
                }
            });

            mAbstractPlayer.setOnClosedCaptionDetectedListener(new AbstractPlayer.OnClosedCaptionDetectedListener() {
                @Override
                public void onClosedCaptionDetected(AbstractPlayer abstractPlayer, boolean avail) {
                    if (mClosedCaptionDetectedListener != null) {
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, avail);
                    }
                }
            });

            mAbstractPlayer.prepareAsync();
        }
    }

    /**
     * Returns -1 when there is no backend, but 0 when MediaPlayer throws, so the two cases can be
     * told apart.
     */
    public long getCurrentPosition() {
        if (mNativePlayer != null) {
            try {
                return mNativePlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getCurrentPosition();
        } else if (mAbstractPlayer != null) {
            return mAbstractPlayer.getCurrentPosition();
        }

        return -1;
    }

    /**
     * Returns 0 until prepared. NeuMediaPlayer is read through its size object rather than a
     * height getter, and getVideoWidth below does the same.
     */
    public int getVideoHeight() {
        int result = 0;
        if (!mIsPrepared) {
            return result;
        }

        if (mNativePlayer != null) {
            result = mNativePlayer.getVideoHeight();
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getVideoSize().height;
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.getVideoHeight();
        }

        return result;
    }

    public int getVideoWidth() {
        int result = 0;
        if (!mIsPrepared) {
            return result;
        }

        if (mNativePlayer != null) {
            result = mNativePlayer.getVideoWidth();
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getVideoSize().width;
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.getVideoWidth();
        }

        return result;
    }

    /**
     * Before preparation, only NeuMediaPlayer is consulted; the other backends give false.
     */
    public boolean isLive() {
        boolean result = false;
        if (!mIsPrepared) {
            if (mNeuMediaPlayer != null) {
                result = mNeuMediaPlayer.isLive();
            }
            return result;
        }

        if (mNativePlayer != null) {
            // MediaPlayer reports a duration of -1 when none is available, and that case is
            // treated as live.
            result = (mNativePlayer.getDuration() == -1);
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.isLive();
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.isLive();
        }

        return result;
    }

    /**
     * Only NeuMediaPlayer can answer true; native and extended always give false.
     */
    public boolean isMbr() {
        boolean result = false;

        if (mNativePlayer != null) {
            // Native player always return false.
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.isMbr();
        } else if (mAbstractPlayer != null) {
        }

        return result;
    }

    public void setKeyRedirect(String url, byte[] keyData) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyRedirect(url, keyData);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void start() {
        if (mNativePlayer != null) {
            mNativePlayer.start();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.start();
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.start();
        }
    }

    /**
     * Stops and detaches the display, then clears mIsPrepared whatever the backend, even with
     * none. The completion bridges also call this.
     */
    public void stop() {
        if (mNativePlayer != null) {
            mNativePlayer.stop();
            mNativePlayer.setDisplay(null);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.stop();
            mNeuMediaPlayer.setDisplay(null);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.stop();
            mAbstractPlayer.setDisplay(null);
        }

        mIsPrepared = false;
    }

    public void pause() {
        if (mNativePlayer != null) {
            mNativePlayer.pause();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.pause();
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.pause();
        }
    }

    /**
     * Returns false before preparation and after stop, without asking the backend.
     */
    public boolean isPlaying() {
        if (!mIsPrepared) {
            return false;
        }

        boolean result = false;

        if (mNativePlayer != null) {
            result = mNativePlayer.isPlaying();
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.isPlaying();
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.isPlaying();
        }

        return result;
    }

    /**
     * Only an extended backend can report buffering; with the other two this always returns false.
     */
    public boolean isBuffering() {
        if (!mIsPrepared) {
            return false;
        }

        boolean result = false;

        if (mNativePlayer != null) {
            // native not support
        } else if (mNeuMediaPlayer != null) {
            // neu not support
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.isBuffering();
        }

        return result;
    }

    /**
     * Releases and drops only the first backend in dispatch order. Once that field is null, later
     * calls fall through to any remaining backend or to the defaults, so createPlayer has to run
     * again before further playback.
     */
    public void release() {

        if (mNativePlayer != null) {
            mNativePlayer.release();
            mNativePlayer = null;
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.release();
            mNeuMediaPlayer = null;
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.release();
            mAbstractPlayer = null;
        }

        mIsPrepared = false;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mNativePlayer != null) {
            mNativePlayer.setVolume(leftVolume, rightVolume);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setVolume(leftVolume, rightVolume);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * MediaPlayer takes an int millisecond position, so the long is narrowed by the cast; the
     * other backends take the long as is.
     */
    public void seekTo(long pos) {
        if (mNativePlayer != null) {
            mNativePlayer.seekTo((int) pos);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.seekTo(pos);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.seekTo(pos);
        }
    }

    /**
     * Native never reports pre-seek support, NeuMediaPlayer always does, and the extended backend
     * decides for itself.
     */
    public boolean canPreSeek() {
        boolean result = false;

        if (mNativePlayer != null) {
            result = false;
        } else if (mNeuMediaPlayer != null) {
            result = true;
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.canPreSeek();
        }

        return result;
    }

    /**
     * Returns 0 before preparation. Afterwards it is the backend's own value, which for
     * MediaPlayer can be -1 when no duration is known (see isLive).
     */
    public long getDuration() {
        if (!mIsPrepared) {
            return 0;
        }

        long result = 0;

        if (mNativePlayer != null) {
            result = mNativePlayer.getDuration();

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getDuration();

        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.getDuration();
        }

        return result;
    }

    public void setPlaybackSpeed(double speed) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPlaybackSpeed(speed);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Native and extended report 1.0, since setPlaybackSpeed only reaches NeuMediaPlayer.
     */
    public double getPlaybackSpeed() {
        double result = 1.0f;

        if (mNativePlayer != null) {
            result = 1.0f;
        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getPlaybackSpeed();
        } else if (mAbstractPlayer != null) {
        }

        return result;
    }

    /**
     * NeuMediaPlayer returns its own range object. For the other backends, 0 to duration is
     * written into the shared mSeekRange. For example, a 60000 ms native file yields 0 to 60000,
     * and a native live stream 0 to -1. This is not gated on preparation, and with no backend the
     * last stored range is returned.
     */
    public DataType.SeekRange getSeekRange() {
        if (mNativePlayer != null) {
            mSeekRange.setSeekRange(0, mNativePlayer.getDuration());
        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getSeekRange();
        } else if (mAbstractPlayer != null) {
            mSeekRange.setSeekRange(0, mAbstractPlayer.getDuration());
        }
        return mSeekRange;
    }

    public void setCookieManager(int enabled) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setCookieManager(enabled);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Static and independent of any instance's backend, so it forwards to NeuMediaPlayer even when
     * this wrapper uses MediaPlayer or nothing.
     */
    public static void releaseCookieManager(int enabled) {
        NeuMediaPlayer.releaseCookieManager(enabled);
    }

    /**
     * Bandwidth range, default bitrate and default language, below, are NeuMediaPlayer-only
     * options.
     */
    public void setBandwidthRange(int low, int high) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setBandwidthRange(low, high);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setDefaultBitrate(int bitrate) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultBitrate(bitrate);
        } else if (mAbstractPlayer != null) {
        }
    }

    public void setDefaultLanguage(String audio, String text) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultLanguage(audio, text);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Native and extended report no captions; closedCaptionChannel likewise gives 0 for them.
     */
    public boolean hasClosedCaption() {
        boolean result = false;
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.hasClosedCaption();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public void selectClosedCaption(int expect) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.selectClosedCaption(expect);
        } else if (mAbstractPlayer != null) {
        }
    }

    public int closedCaptionChannel() {
        int result = 0;
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.closedCaptionChannel();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    /**
     * Other backends get a fresh empty list. NeuMediaPlayer's list is returned as the backend
     * gives it, and the same holds for the audio, subtitle and thumbnail lists below.
     */
    public List<DataType.IdBitrate> getBitrates() {
        List<DataType.IdBitrate> result = new ArrayList<DataType.IdBitrate>();
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getBitrates();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public int getBitrateId() {
        // -1 stands for "no selection" here and in the audio and subtitle id getters, and it is
        // what the native and extended backends always return.
        int result = -1;
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getBitrateId();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public void switchBitrate(int id) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchBitrate(id);
        } else if (mAbstractPlayer != null) {
        }
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        List<DataType.IdLanguage> result = new ArrayList<DataType.IdLanguage>();
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getAudioStreams();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public int getAudioStreamId() {
        int result = -1;
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getAudioStreamId();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public void switchAudioStream(int id) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchAudioStream(id);
        } else if (mAbstractPlayer != null) {
        }
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        List<DataType.IdLanguage> result = new ArrayList<DataType.IdLanguage>();
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getSubtitleStreams();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public List<DataType.IdThumbnail> getThumbnailStreams() {
        List<DataType.IdThumbnail> result = new ArrayList<DataType.IdThumbnail>();
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getThumbnailStreams();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public int getSubtitleStreamId() {
        int result = -1;
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getSubtitleStreamId();
        } else if (mAbstractPlayer != null) {
        }
        return result;
    }

    public void switchSubtitleStream(int id) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchSubtitleStream(id);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * Returns null unless the backend is NeuMediaPlayer.
     */
    public DataType.MetaDataInfo getMetadataInfoByTime(int trackType, int start, long end) {
        DataType.MetaDataInfo result = null;
        if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getMetadataInfoByTime(trackType, start, end);
        }
        return result;
    }

    /**
     * NeuMediaPlayer supplies its own info object. Otherwise the local one is returned, holding
     * the codec label set in createPlayer and the latest buffering percent from the bridges.
     */
    public DataType.PlayerInfo getPlayerInfo() {
        if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getPlayerInfo();
        }
        return mPlayerInfo;
    }

    /**
     * Returns null for the native and extended backends; only NeuMediaPlayer can supply a frame.
     */
    public Bitmap getDisplayFrame() {
        Bitmap result = null;

        if (mNeuMediaPlayer != null) {
            result = mNeuMediaPlayer.getDisplayFrame();
        }
        return result;
    }

    /**
     * Native and NeuMediaPlayer always report seekable; only the extended backend decides for
     * itself, and with no backend the answer is false.
     */
    public boolean canSeek() {
        boolean result = false;

        if (mNativePlayer != null) {
            result = true;
        } else if (mNeuMediaPlayer != null) {
            result = true;
        } else if (mAbstractPlayer != null) {
            result = mAbstractPlayer.canSeek();
        }

        return result;
    }

    /**
     * Returns 0 unless the backend is an extended player.
     */
    public int getExtendFlags() {
        int result = 0;
        if (mAbstractPlayer != null) {
            result = mAbstractPlayer.getExtendFlags();
        }
        return result;
    }
}
