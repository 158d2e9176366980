/*
 * Turns a frame of child views into a player control layer: each view added to or removed from the
 * hierarchy is registered by every interface it implements (control bar, selector, seek bar, seek
 * observer, debug panel, thumbnail or marker view, overlay, speed layout) and wired to the base
 * controller. Media callbacks from the base class funnel into refreshComponents, which rebuilds
 * the flag word from player state, XORs it with the previous word and reapplies tag-driven
 * visible/checked/enabled conditions only where a changed bit matters. Seek position flows through
 * updateSeekState into one shared ControllerInfo pushed to every observer, while gestures, seek
 * bars and rewind/forward clicks drive dragging through trackSeekGroupDragging and
 * finishSeekGroupDragging. One Handler coalesces posted refreshes and the delayed hiding of
 * control bars. ID3 payloads are parsed as XML into tags that toggle a username overlay or end the
 * session.
 */
package com.garlavo.media.control.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.LocalizedStrings;
import com.garlavo.media.control.Logger;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VCIDFrameLayout;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.assist.AdStitchingInfo;
import com.garlavo.media.control.assist.BrightnessController;
import com.garlavo.media.control.assist.Flags;
import com.garlavo.media.control.assist.HierarchyScanner;
import com.garlavo.media.control.assist.MediaGestureDetector;
import com.garlavo.media.control.assist.MultiClickDetector;
import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;
import com.garlavo.media.control.assist.RepeatingTask;
import com.garlavo.media.control.assist.TagsConfig;
import com.garlavo.media.control.assist.TagsParser;
import com.garlavo.media.control.assist.VolumeController;
import com.garlavo.media.control.util.MediaUtil;
import com.garlavo.media.control.widget.RemoteImageView;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.Util;
import com.garlavo.media.core.VCIDTag;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class CommonVideoController extends VideoController {

    public static final String TAG = "CommonVideoController";

    // flags
    protected static final Flags FLAGS = new Flags();

    /**
     * Each constant is a distinct bit taken from FLAGS in declaration order, and the named ones
     * register their string with the same FLAGS instance that every Flags.Condition built from tag
     * text receives. FLAG_INITIALIZED has no name; its first change makes onRefreshComponents
     * reapply every condition, and onViewAdded applies conditions to a new view immediately only
     * once it is set.
     */
    protected static final long FLAG_INITIALIZED                   = FLAGS.newFlag();
    /**
     * onUpdateFlags always sets FLAG_TRUE and always clears FLAG_FALSE, so conditions can refer to
     * a fixed true or false value.
     */
    protected static final long FLAG_TRUE                          = FLAGS.newNamedFlag("true");
    protected static final long FLAG_FALSE                         = FLAGS.newNamedFlag("false");
    protected static final long FLAG_IN_DEBUG_MODE                 = FLAGS.newNamedFlag("debug");
    protected static final long FLAG_IN_IDLE_STATE                 = FLAGS.newNamedFlag("idle");
    protected static final long FLAG_IN_LOADING_STATE              = FLAGS.newNamedFlag("loading");
    protected static final long FLAG_IN_ERROR_STATE                = FLAGS.newNamedFlag("error");
    protected static final long FLAG_IN_PLAYBACK_STATE             = FLAGS.newNamedFlag("playback");
    protected static final long FLAG_IS_PLAYING                    = FLAGS.newNamedFlag("playing");
    protected static final long FLAG_IS_TARGET_PLAYING             = FLAGS.newNamedFlag("target_playing");
    protected static final long FLAG_IS_PAUSED                     = FLAGS.newNamedFlag("paused");
    protected static final long FLAG_IS_BUFFERING                  = FLAGS.newNamedFlag("buffering");
    protected static final long FLAG_IS_SEEKING                    = FLAGS.newNamedFlag("seeking");
    protected static final long FLAG_IS_COMPLETED                  = FLAGS.newNamedFlag("completed");
    protected static final long FLAG_IS_LIVE                       = FLAGS.newNamedFlag("live");
    protected static final long FLAG_IS_MBR                        = FLAGS.newNamedFlag("multi_bitrate");
    protected static final long FLAG_IS_CC_DETECTED                = FLAGS.newNamedFlag("has_cc");
    protected static final long FLAG_IS_MULTI_AUDIO                = FLAGS.newNamedFlag("multi_audio");
    protected static final long FLAG_IS_FULLSCREEN                 = FLAGS.newNamedFlag("full");
    protected static final long FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS = FLAGS.newNamedFlag("support_full");
    protected static final long FLAG_IS_LANDSCAPE                  = FLAGS.newNamedFlag("land");
    protected static final long FLAG_IS_EXPANDED                   = FLAGS.newNamedFlag("expanded");
    protected static final long FLAG_IS_CONNECTION_ENABLED         = FLAGS.newNamedFlag("connection");
    protected static final long FLAG_IN_AD_PLAYING_STATE           = FLAGS.newNamedFlag("ad_stitching");
    protected static final long FLAG_IS_SUBTITLES_DETECTED         = FLAGS.newNamedFlag("has_subtitles");
    protected static final long FLAG_IS_ASPECT_RATIO_FILL          = FLAGS.newNamedFlag("aspect_ratio_fill");
    protected static final long FLAG_IS_16_9_SCREEN                = FLAGS.newNamedFlag("16_9_screen");
    protected static final long FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN= FLAGS.newNamedFlag("support_vertical_fullscreen");
    protected static final long FLAG_IS_USERNAME_OVERLAY           = FLAGS.newNamedFlag("usernameOverlay");
    protected static final long FLAG_SHOW_VOD_GO_LIVE              = FLAGS.newNamedFlag("show_vod_go_live");
    protected static final long FLAG_SHOW_RETRY                    = FLAGS.newNamedFlag("show_retry");
    protected static final long FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI  = FLAGS.newNamedFlag("support_speed_ui");
    protected static final long FLAG_IS_LOCAL_STREAM               = FLAGS.newNamedFlag("local_stream");

    // gesture flags
    public static final int GESTURE_NONE                  = 0;
    /**
     * Gesture values are bit masks combined with | and tested with &. GESTURE_ALL is 255, which
     * covers the five defined bits plus unused ones, so removeSupportedGestures(GESTURE_ALL)
     * clears every gesture.
     */
    public static final int GESTURE_DOUBLE_CLICK_PAUSE    = 1;
    public static final int GESTURE_PINCH_FULL_SCREEN     = 1 << 1;
    public static final int GESTURE_SCROLL_HORIZONTAL_SEEK= 1 << 2;
    public static final int GESTURE_SCROLL_VERTICAL_VOLUME= 1 << 3;
    public static final int GESTURE_SCROLL_VERTICAL_BRIGHTNESS = 1 << 4;
    public static final int GESTURE_ALL                   = 255;

    // ID3 tag values
    public static final String ID3_TAG_STATUS_START = "start";
    /**
     * Status strings are compared case-insensitively with VCIDTag.status, and the two name strings
     * with VCIDTag.name in onID3DataStreamUpdate to choose the handler.
     */
    public static final String ID3_TAG_STATUS_KEEP = "keep";
    public static final String ID3_TAG_STATUS_STOP = "stop";
    public static final String ID3_TAG_USER_NAME_OVERLAY = "User Name Overlay";
    public static final String ID3_TAG_KILL_USER_SESSION = "Kill User Session";
    
    /**
     * Message codes handled by mHandler; both are removed before being resent so at most one of
     * each is queued.
     */
    private static final int MSG_HIDE_CONTROL_BAR = 1;
    private static final int MSG_REFRESH_COMPONENTS = 2;

    /**
     * Milliseconds from release of a touch to hiding the control bars; setHideControlBarLater
     * schedules nothing when the delay is zero or negative.
     */
    protected static final int DEFAULT_HIDE_CONTROL_BARS_DELAY = 3000; // 3 seconds.
    /**
     * Signed step handed to the multi-click detector by rewind and forward, in milliseconds.
     */
    protected static final int DEFAULT_FAST_FORWARD_REWIND_OFFSET = 10 * 1000; // 10 secs.

    /**
     * Set by checkAspectRatio when the screen's long side divided by its short side exceeds 1.78;
     * onUpdateFlags publishes its inverse as FLAG_IS_16_9_SCREEN.
     */
    private boolean mNoStandardScreen = false;
    private boolean mSupportPlayNext = false;
    /**
     * onCompletion uses the title found here only while the panel condition, remaining time at
     * most this many seconds times 1000 ms, has been met.
     */
    private int mPlayNextViewShownSecs = 10;   // seconds before the end at which the play-next view is shown
    private boolean mSupportPlaybackSpeedUi = false;
    private boolean mSupportFullscreenControls;
    /**
     * Keep-bar inputs: mRequestedKeepControlBar is the caller's last request, mSelecting is true
     * while a selector is open, and mComputedKeepControlBar is their combination that
     * hideControlBar obeys.
     */
    private boolean mKeepControlBarsWhenMediaConnectionEnabled;
    private boolean mRequestedKeepControlBar;
    private boolean mSelecting;
    private boolean mComputedKeepControlBar;
    private int mHideControlBarsDelay;
    private int mUpdatePositionInterval;
    private int mFastForwardRewindOffset;
    private int mSupportedGestures;
    private TimeFormatter mMediaTimeFormat;

    private boolean mSupportVerticalFullscreen = false;
    private boolean mVerticalFullscreenDefaultFill;
    /**
     * True while the control bars are shown; read by touch dispatch, single tap and addControlBar
     * to decide show, hide or reschedule.
     */
    protected boolean mShowingControlBar;
    private BitrateSelector.BitrateFilter mBitrateFilter;
    private TextsEditor mTextsEditor;
    private DocumentBuilder mDocumentBuilder;

    private boolean mShowUsernameOverlay;
    private boolean mShowVodGoLiveButton;
    private boolean mAdStitchingFullScreenClickable = true;

    /**
     * Bit word of FLAG_* values; onRefreshComponents zeroes and rebuilds it on every refresh and
     * compares it with the previous word.
     */
    private long mCurrentFlags;

    // Callbacks
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener_Stub;
    /**
     * Optional hooks; each handler checks for null and falls back to its default behaviour when
     * unset or when the hook returns false.
     */
    private VCIDDetectedListener mOnVCIDDetectedListener;
    private VCIDKillSessionListener mOnVCIDKillSessionListener;
    private VodGoLiveClickListener mOnVodGoLiveClickListener;
    private RetryListener mOnRetryListener;
    private BackPressedListener mOnBackPressedListener;

    /**
     * Label under which TagsParser looks for tag text on each scanned view; loaded from the tags
     * config resource.
     */
    private String mViewTagsLabel;

    /**
     * Popups that show gesture feedback; the fast-seek one receives a position and the other two a
     * progress fraction.
     */
    private CommonGesturePopupLayout mGestureVolumePopWindow;
    private CommonGesturePopupLayout mGestureBrightnessPopWindow;
    private CommonGesturePopupLayout mGestureFastSeekPopWindow;
    /**
     * Created lazily by onFullScreenSystemUiEnabled and kept in mControlBars afterwards, toggled
     * only through setSupported.
     */
    private DefaultVisibilityController mFullScreenSystemUiControlBar;

    private MediaGestureDetector mMediaGestureDetector;

    /**
     * Last ID3 tag acted on by either handler; a tag equal to it is ignored, so repeated payloads
     * trigger their action once.
     */
    private VCIDTag mLastVCIDTag;

    private PlayNextListener mPlayNextListener;
    /**
     * Compared with the data of a kill-session tag; only a match ends the session.
     */
    private CharSequence mUserOverlayId;

    /**
     * Each constructor runs the superclass constructor first and then the shared initialize with
     * whatever attributes it has.
     */
    public CommonVideoController(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoController(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * The order matters: defaults are set before initStyleable so styled attributes fall back to
     * them, and the gesture detector is created before setSupportedGestures because that method
     * dereferences it.
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Initialize
        VolumeController.initialize(context); // Initialize the instance.
        BrightnessController.initialize(context, false);

        // Defaults that XML attributes may override in initStyleable.
        mSupportFullscreenControls = true;
        mKeepControlBarsWhenMediaConnectionEnabled = true;
        mHideControlBarsDelay = DEFAULT_HIDE_CONTROL_BARS_DELAY;
        mUpdatePositionInterval = 500;
        mFastForwardRewindOffset = DEFAULT_FAST_FORWARD_REWIND_OFFSET;
        mSupportedGestures = CommonVideoController.GESTURE_ALL;
        initStyleable(context, attrs);

        // Initialize views ...
        CommonGesturePopupLayout.DefaultGestureStrategy gestureStrategy = new CommonGesturePopupLayout.DefaultGestureStrategy();
        // The volume and fast-seek popups share one gesture strategy instance; the brightness
        // popup is left with whatever it has by default.
        mGestureVolumePopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflate2(context,
                R.layout.m_gesture_popup_volume);
        mGestureVolumePopWindow.setGestureStrategy(gestureStrategy);

        mGestureBrightnessPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflate2(context,
                R.layout.m_gesture_popup_brightness);

        mGestureFastSeekPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflate2(context,
                R.layout.m_gesture_popup_fast_seek);
        mGestureFastSeekPopWindow.setGestureStrategy(gestureStrategy);

        mMediaGestureDetector = new MediaGestureDetector(context);
        mMediaGestureDetector.setOnMediaGestureListener(mOnMediaGestureListener);
        // Re-applies the gesture mask, possibly changed by attributes, to the freshly created
        // detector.
        setSupportedGestures(mSupportedGestures);

        // Goes to the superclass setter because this class overrides setOnHierarchyChangeListener
        // to store only a secondary listener, which the scanner listener installed here forwards
        // to.
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);

        // Detect screens taller than 16:9.
        checkAspectRatio(context);
    }

    /**
     * Reads optional XML attributes; with null attributes every default set by initialize stays.
     */
    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoController, 0, 0);
        mHideControlBarsDelay = a.getInt(R.styleable.M_CommonVideoController_m_hideControlBarsDelay,
                mHideControlBarsDelay);
        mUpdatePositionInterval = a.getInt(R.styleable.M_CommonVideoController_m_updatePositionInterval,
                mUpdatePositionInterval);
        mFastForwardRewindOffset = a.getInt(R.styleable.M_CommonVideoController_m_fastForwardRewindOffset,
                mFastForwardRewindOffset);
        mSupportedGestures = a.getInt(R.styleable.M_CommonVideoController_m_supportedGestures,
                mSupportedGestures);

        // -1 marks an absent tags config; the cache attribute selects cache mode 2 when true and 1
        // otherwise.
        int tagsConfig = a.getResourceId(R.styleable.M_CommonVideoController_m_tagsConfig, -1);
        if (tagsConfig != -1) {
            boolean cache = a.getBoolean(R.styleable.M_CommonVideoController_m_cacheTagsConfig, false);
            initTags(context, tagsConfig, cache ? 2 : 1);
        }

        // Returns the TypedArray to the framework pool; it must not be read after this.
        a.recycle();
    }

    /**
     * Loads the tag configuration; when loading yields null, the label and built-in tag map keep
     * their prior values.
     */
    private void initTags(Context context, int resId, int cacheMode) {
        TagsConfig tags = TagsConfig.load(context, resId, cacheMode);
        if (tags == null) {
            return;
        }

        mViewTagsLabel = tags.getLabel();
        mBuiltInTags = tags.getBuiltInTags();
    }

    /**
     * Compares the longer display side with the shorter one, so orientation does not matter.
     * Example: 1080x2340 gives 2.1667, above 1.78, so the screen counts as non-standard; 1080x1920
     * gives 1.7778 and counts as 16:9.
     */
    private void checkAspectRatio(Context context) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        float ratio;
        if (width < height) {
            ratio = 1f * height / width;
        } else {
            ratio = 1f * width / height;
        }
        mNoStandardScreen = ratio > 1.78f;
    }

    /**
     * Runs after the layout children exist: background stubs are inflated, texts localized, then
     * the first refresh publishes flags and applies tag conditions.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupControllerBackground();
        setupLocalization();
        refreshComponents();
    }

    /**
     * Replaces the text of known child TextViews with localized strings for fixed keys; ids not
     * present or not TextViews are skipped.
     */
    private void setupLocalization() {
        findAndSetText(R.id.m_message_text, "nl.player.message");
        findAndSetText(R.id.m_error_text, "nl.player.error");
        findAndSetText(R.id.m_connection_text, "nl.player.connection");
        findAndSetText(R.id.m_loading_text, "nl.player.loading");
        findAndSetText(R.id.m_advertisement_stop, "nl.player.advertisementstop");
        findAndSetText(R.id.m_ad_see_more, "nl.player.visitadvertiser");
    }

    /**
     * Loads a remote image into the idle background view if the layout has one.
     */
    public void setVideoImageUrl(String imageUrl) {
        RemoteImageView image = (RemoteImageView) findViewById(R.id.m_idle_bg_image);
        if (null != image) {
            image.loadImage(imageUrl);
        }
    }

    /**
     * Resolves the drawable from resources and routes through the Drawable overload, which ignores
     * layouts lacking the idle image view.
     */
    public void setVideoImage(int resId) {
        setVideoImage(getResources().getDrawable(resId));
    }

    public void setVideoImage(Drawable drawable) {
        RemoteImageView image = (RemoteImageView) findViewById(R.id.m_idle_bg_image);
        if (null != image) {
            image.setImageDrawable(drawable);
        }
    }

    /**
     * Only TextView children receive the localized string; any other view type or a missing id is
     * left alone.
     */
    private void findAndSetText(int anchorId, String key) {
        View child = findViewById(anchorId);
        if (child instanceof TextView) {
            ((TextView) child).setText(LocalizedStrings.getString(getContext(), key));
        }
    }

    /**
     * Resolves stub and logo ids by name in the host application's package at runtime, so an app
     * can supply its own logo drawable; getIdentifier returns 0 for unknown names.
     */
    private void setupControllerBackground() {
        // Find stubs.
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        int logoStubId = resources.getIdentifier("m_background_panel_logo_stub", "id", packageName);
        int progressStubId = resources.getIdentifier("m_background_panel_progress_stub", "id", packageName);
        int logoResId = resources.getIdentifier("m_logo", "drawable", packageName);

        ViewStub logo = null;
        if (logoStubId > 0) {
            logo = (ViewStub) findViewById(logoStubId);
        }

        ViewStub progress = null;
        if (progressStubId > 0) {
            progress = (ViewStub) findViewById(R.id.m_background_panel_progress_stub);
        }

        // Only one stub is inflated: without a drawable named m_logo the progress background
        // appears, otherwise the logo background, with the logo image set after inflation.
        if (logoResId == 0) { // Inflates the progress-only controller background.
            if (progress != null) {
                progress.inflate();
            }
        } else {  // Inflates the logo controller background.
            if (logo != null) {
                logo.inflate();
                ((ImageView) findViewById(R.id.m_logo)).setImageResource(logoResId);
            }
        }
    }

    /**
     * Refreshes all view states of both created and newly added component. This method
     * may be called by framework or developer, as long as the states of player or view
     * are changed.
     */
    public void refreshComponents() {
        // Drops any posted refresh because this synchronous run already covers it.
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        onRefreshComponents();
    }

    /**
     * Coalesces refreshes: any refresh already queued is removed, so several calls in a row
     * produce one refresh when the handler's looper next runs.
     */
    public void postRefreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        mHandler.sendEmptyMessage(MSG_REFRESH_COMPONENTS);
    }

    /**
     * After the base switch, the chosen id is mirrored into every BitrateSelector so their
     * selection stays in step; a null bitrate reaches only the superclass.
     */
    @Override
    public void switchBitrate(DataType.IdBitrate bitrate) {
        super.switchBitrate(bitrate);

        if (bitrate == null) { return; }
        for (Selector selector: mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrate(bitrate.id);
            }
        }
    }

    /**
     * Null until a child implementing UserOverlayProvider has been scanned, and again after it is
     * removed.
     */
    public VCIDFrameLayout.OverlayConfigurator getUserOverlayConfigurator() {
        return mVCIDFrameLayout == null ? null : mVCIDFrameLayout.getUserOverlayConfigurator();
    }

    /**
     * Null unless a CommonPlaybackSpeedLayout child is currently registered.
     */
    public CommonPlaybackSpeedLayout.SpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        return mPlaybackSpeedLayout == null ? null : mPlaybackSpeedLayout.getPlaybackSpeedLayoutConfigurator();
    }

    /**
     * Searches the activity's whole window, starting from the decor view.
     */
    public static CommonVideoController find(Activity activity) {
        return (activity != null) ? find(activity.getWindow().getDecorView()) : null;
    }

    /**
     * Depth-first, pre-order search: the view itself is tested first, then children in index
     * order, and the first match is returned; null when nothing matches.
     */
    public static CommonVideoController find(View rootView) {
        if (rootView == null) { return null; }

        if (rootView instanceof CommonVideoController) {
            return (CommonVideoController) rootView;
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CommonVideoController found = find(viewGroup.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * The filter is stored and applied to the bitrate selectors registered at this moment.
     */
    public void setBitrateFilter(BitrateSelector.BitrateFilter filter) {
        mBitrateFilter = filter;
        for (Selector selector: mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrateFilter(mBitrateFilter);
            }
        }
    }

    /**
     * Refreshes only on change, so the support flag republished by onUpdateFlags updates views
     * bound to it.
     */
    public void setSupportFullScreenControls(boolean support) {
        if (mSupportFullscreenControls != support) {
            mSupportFullscreenControls = support;
            refreshComponents();
        }
    }

    /**
     * Feeds FLAG_SHOW_VOD_GO_LIVE; a refresh runs only when the value changes.
     */
    public void setShowVodGoLiveButton(boolean showButton) {
        if (mShowVodGoLiveButton != showButton) {
            mShowVodGoLiveButton = showButton;
            refreshComponents();
        }
    }

    public void setOnVodGoLiveClickListener(VodGoLiveClickListener listener) {
        this.mOnVodGoLiveClickListener = listener;
    }

    public boolean isShowVodGoLiveButton() {
        return mShowVodGoLiveButton;
    }

    /**
     * Recomputes the keep state using the caller's last request so the new rule takes effect
     * immediately.
     */
    public void setKeepControlBarsWhenMediaConnectionEnabled(boolean keep) {
        if (mKeepControlBarsWhenMediaConnectionEnabled != keep) {
            mKeepControlBarsWhenMediaConnectionEnabled = keep;
            setKeepControlBar(mRequestedKeepControlBar);
        }
    }

    /**
     * Rejects zero and negative offsets, which would make rewind and forward move the wrong way or
     * not at all.
     */
    public void setFastForwardRewindOffset(int millSec) {
        if (millSec <= 0) {
            throw new IllegalArgumentException("Offset must greater than 0.");
        }
        mFastForwardRewindOffset = millSec;
    }

    /**
     * Horizontal scrolling is also enabled whenever vertical fullscreen is supported, even without
     * the seek bit, and vertical scrolling when either the volume or brightness bit is set.
     * Example: 1 | 4 = 5 enables double tap and horizontal scroll, disables pinch and vertical
     * scroll.
     */
    public void setSupportedGestures(int gestures) {
        mSupportedGestures = gestures;

        MediaGestureDetector detector = mMediaGestureDetector;
        detector.setDoubleTapEnabled((gestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0);
        detector.setPinchEnabled((gestures & GESTURE_PINCH_FULL_SCREEN) != 0);
        detector.setHorizontalScrollEnabled(mSupportVerticalFullscreen || (gestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
        detector.setVerticalScrollEnabled(((gestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0)
                || ((gestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0));
    }

    /**
     * Example: with 5 set, adding 8 gives 13, turning on vertical volume scrolling.
     */
    public void addSupportedGestures(int gestures) {
        setSupportedGestures(mSupportedGestures | gestures);
    }

    /**
     * Example: with 13 set, removing 4 gives 9, leaving double tap and vertical volume.
     */
    public void removeSupportedGestures(int gestures) {
        setSupportedGestures(mSupportedGestures & ~gestures);
    }

    /**
     * A null formatter is refused so getTimeFormat never has to fall back after a caller sets one.
     */
    public void setTimeFormat(TimeFormatter format) {
        if (format == null) {
            throw new NullPointerException("Format must not be null.");
        }

        mMediaTimeFormat = format;
    }

    /**
     * Creates the default formatter on first use; a formatter set through setTimeFormat is
     * returned instead.
     */
    public TimeFormatter getTimeFormat() {
        if (mMediaTimeFormat == null) {
            mMediaTimeFormat = new DefaultTimeFormat(getContext());
        }
        return mMediaTimeFormat;
    }

    /**
     * State 2 is what onUpdateFlags reports as loading.
     */
    public void showLoading() {
        setControllerState(2);
    }

    /**
     * The text is committed before the state changes, so views bound to the loading-text key
     * already show the new message when they become visible.
     */
    public void showLoading(CharSequence loadingMessage) {
        editTexts().setLoadingText(loadingMessage).commit();
        showLoading();
    }

    /**
     * State 1 is what onUpdateFlags reports as idle, which also enables the retry flag.
     */
    public void showMessage() {
        setControllerState(1);
    }

    public void showMessage(CharSequence message) {
        editTexts().setMessageText(message).commit();
        showMessage();
    }

    public void setDebugViewEnabled(boolean enabled) {
        switchDebugMode(enabled);
    }

    /**
     * The gesture detector inspects every event before children see it. While bars are shown, down
     * and move cancel a pending hide and up or cancel schedule one. Returning true regardless of
     * the children's result keeps the rest of each gesture coming here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMediaGestureDetector.inspectTouchEvent(this, ev);
        if (mShowingControlBar) {
            // Keep the control bars while touching, hide them later when released.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setHideControlBarLater(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setHideControlBarLater(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    setHideControlBarLater(false);
                    break;
            }
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events no child consumed are handed to the gesture detector, whose result decides
        // consumption.
        return mMediaGestureDetector.onTouchEvent(this, ev);
    }

    private final OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mMediaGestureDetector.onTouch(v, event);
        }
    };

    /**
     * One progress tracker is shared by horizontal and vertical scrolls; each end callback resets
     * it so the next gesture starts from the current value.
     */
    private final MediaGestureDetector.OnMediaGestureListener mOnMediaGestureListener = new MediaGestureDetector.OnMediaGestureListener() {

        private final MediaGestureDetector.ProgressTracker scrollTracker = new MediaGestureDetector.ProgressTracker();

        @Override
        public void onGestureStart() {
            // Do nothing.
        }

        @Override
        public boolean onSingleTap() {
            // Single tap toggles the control bars.
            if (mShowingControlBar) {
                hideControlBar();
            } else {
                showControlBar();
            }

            return true;
        }

        @Override
        public boolean onDoubleTap() {
            // Double tap pauses or resumes only during playback; the bars are shown so the changed
            // button state is visible.
            if (isInPlaybackState()) {
                togglePauseResume();
                showControlBar();
            }

            return true;
        }

        @Override
        public boolean onPinch(boolean orientationPortrait) {
            // The pinch reports portrait orientation, so fullscreen is requested for the opposite.
            setFullScreen(!orientationPortrait);
            return true;
        }

        @Override
        public void onHorizontalScroll(int position, int vertical, int horizontal) {
            // Outside playback horizontal scrolls do nothing; inside it an external listener
            // returning true consumes the scroll before seeking is considered.
            if (!isInPlaybackState()) {
                return;
            }

            OnHorizontallyScrollListener callback = getOnHorizontallyScrollListener();
            if (callback != null && callback.onScroll(position, vertical, horizontal)) {
                return;
            }

            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                int width = getWidth();
                if (width <= 0) { return; }

                DataType.SeekRange range = getSeekRange();
                float speed = mSeekState.speed;
                // Scroll distance is scaled by 0.5 for live and 0.1 otherwise, relative to view
                // width. Example: width 1000 and 200 px on a VOD stream give 0.02.
                float ratio = horizontal * ( isLive()?0.5f:0.1f) / width;
                // Elapsed time is measured from the seek range start, or from 0 when there is no
                // range.
                long duration = getCurrentPosition() - (range != null ? range.beginTime : 0);
                scrollTracker.update(vertical, speed, ratio);

                // The tracker's progress fraction is converted into a position over the whole
                // duration for the popup.
                long seekPos = (long) (scrollTracker.getProgress() * getDuration());

                mGestureFastSeekPopWindow.onTimeGesture(
                        CommonVideoController.this, seekPos, duration, isLive());

                // Pushes the drag fraction into the shared seek state, then shows the bars without
                // scheduling a hide so they stay up during the drag.
                trackSeekGroupDragging(null, scrollTracker.getProgress());
                showControlBar(false, true);
            }
        }

        @Override
        public void onHorizontalScrollEnd(int position) {
            // Seeks only if the tracker actually tracked movement; the tracker and popup are
            // cleared either way.
            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                if (scrollTracker.isTracking()) {
                    finishSeekGroupDragging(scrollTracker.getProgress());
                }
                scrollTracker.reset();
                mGestureFastSeekPopWindow.dismiss();
            }
        }

        @Override
        public void onVerticalScroll(int direction, int horizontal, int vertical) {
            // A zero or unmeasured height would divide by zero, so the scroll is ignored then.
            int height = getHeight();
            if (height <= 0) { return; }

            boolean useVolumeGesture = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0;
            boolean useBrightnessGesture = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0;
            // With both gestures enabled, direction 1 selects volume, 3 selects brightness and any
            // other value neither; with only one enabled it is used for every direction.
            if (useBrightnessGesture && (!useVolumeGesture || direction != 1)) {
                if (!useVolumeGesture || direction == 3) {
                    // Brightness.
                    BrightnessController instance = BrightnessController.getInstance();
                    float original = instance.getBrightness();

                    // Movement is divided by the view height and negated; the current brightness
                    // is the starting point. Example: height 800 and vertical -200 give 0.25.
                    scrollTracker.update(-horizontal, original, -vertical * 1.0f / height);
                    instance.setBrightness(getContext(), scrollTracker.getProgress());
                    mGestureBrightnessPopWindow.onProgressGesture(CommonVideoController.this, scrollTracker.getProgress());
                }

            } else {
                // Volume.
                VolumeController instance = VolumeController.getInstance();
                float original = instance.getVolume();
                // Same normalisation as brightness, starting from the current volume level.
                scrollTracker.update(-horizontal, original, -vertical * 1.0f / height);
                instance.setVolume(scrollTracker.getProgress(), false);
                mGestureVolumePopWindow.onProgressGesture(CommonVideoController.this, scrollTracker.getProgress());
            }
        }

        @Override
        public void onVerticalScrollEnd(int direction) {
            // Both progress popups are dismissed because the scroll end does not say which one was
            // used.
            scrollTracker.reset();
            mGestureVolumePopWindow.dismiss();
            mGestureBrightnessPopWindow.dismiss();
        }
    };

    /**
     * Registries filled and emptied by the hierarchy scanner as child views come and go;
     * mControlBars also receives the fullscreen system UI bar.
     */
    private final ArrayList<ThumbnailProvider> mThumbSelectors = new ArrayList<ThumbnailProvider>();
    private final ArrayList<SupportedVisibility> mControlBars = new ArrayList<SupportedVisibility>();
    private UserOverlayProvider mVCIDFrameLayout;
    private CommonPlaybackSpeedLayout mPlaybackSpeedLayout;

    /**
     * Last value passed to setHideControlBarLater; equal calls return early, so a pending hide
     * timer is not restarted by repeated true calls.
     */
    private boolean mHideControlBarLater = false;

    /**
     * One mutable ControllerInfo shared with every observer; updateSeekState rewrites it in place
     * and republishes the same instance.
     */
    private final ControllerInfo mSeekState = new ControllerInfo();
    private final ArrayList<InfoListener> mSeekStateObservers = new ArrayList<InfoListener>();

    /**
     * Seek bar states 1 and 2 track the drag; state 0 finishes it using the bar's own seek
     * position rather than a computed one.
     */
    private final SeekController.OnSeekStateChangeListener mOnSeekStateChangeListener = new SeekController.OnSeekStateChangeListener() {
        @Override
        public void onSeekStateChanged(SeekController which, int state) {
            float percent = which.getPercent();
            switch (state) {
                case 1:
                case 2:
                    trackSeekGroupDragging(which, percent);
                    break;
                case 0:
                    finishSeekGroupDragging(percent, which.getSeekPosition());
                    break;
            }
        }
    };

    private final ArrayList<MarkerController> mMarkView = new ArrayList<MarkerController>();

    private final ArrayList<Selector> mSelectors = new ArrayList<Selector>();

    /**
     * While a selector is open mSelecting forces the bars to stay; the keep state is recomputed
     * from the caller's last request on both open and close.
     */
    private final Selector.OnSelectorChangeListener mOnSelectorChangeListener = new Selector.OnSelectorChangeListener() {
        @Override
        public void onSelectorAdded(Selector which) {
            mSelecting = true;
            setKeepControlBar(mRequestedKeepControlBar);
        }

        @Override
        public void onSelectorRemoved(Selector which) {
            mSelecting = false;
            setKeepControlBar(mRequestedKeepControlBar);
        }
    };

    /**
     * Selections from child selectors are routed to the base switch methods; for bitrate that is
     * the override here, which echoes the id back to all bitrate selectors.
     */
    private final BitrateSelector.OnBitrateChangeListener mOnBitrateChangeListener = new BitrateSelector.OnBitrateChangeListener() {
        @Override
        public void onBitrateChanged(DataType.IdBitrate bitrate) {
            switchBitrate(bitrate);
        }
    };

    private final ClosedCaptionSelector.OnClosedCaptionChangeListener mOnClosedCaptionChangeListener = new ClosedCaptionSelector.OnClosedCaptionChangeListener() {
        @Override
        public void onClosedCaptionChanged(int language) {
            switchClosedCaption(language);
        }
    };

    private final AudioStreamSelector.OnAudioStreamChangeListener mOnAudioStreamChangeListener = new AudioStreamSelector.OnAudioStreamChangeListener() {
        @Override
        public void onAudioStreamChanged(DataType.IdLanguage audioStream) {
            switchAudioStream(audioStream);
        }
    };

    private final SubtitleSelector.OnSubtitleChangeListener mOnSubtitleChangeListener = new SubtitleSelector.OnSubtitleChangeListener() {
        @Override
        public void onSubtitleChanged(DataType.IdLanguage subtitle) {
            switchSubtitle(subtitle);
        }
    };

    /**
     * Renderers receive the same debug string about once a second. Returning -1 when debug mode is
     * off or no renderer remains ends the cycle; startUpdateDebugRenders starts it again only when
     * it is not running.
     */
    private final ArrayList<DebugInformationListener> mDebugRenders = new ArrayList<DebugInformationListener>();
    private final RepeatingTask mDebugTimer = new RepeatingTask() {
        @Override
        protected long onRepeat() {
            if (!canUpdateDebugRenders()) {
                return -1;
            }

            String information = getDebugInformation();
            for (DebugInformationListener renderer : mDebugRenders) {
                renderer.setDebugInformation(information);
            }

            return 1000;
        }
    };

    /**
     * Groups rapid rewind or forward clicks into one seek: the start captures the playback offset
     * within the seek range, each step moves it, and the finish seeks once.
     */
    private final MultiClickDetector mFRMultiClickDetector = new MultiClickDetector() {

        private boolean seekEnabled;
        private long seekOffset;
        private long seekDuration;

        @Override
        protected void onClickStart() {
            // Seeking is allowed only in playback with a range of positive length; otherwise every
            // step and the finish are ignored.
            boolean available = false;
            if (isInPlaybackState()) {
                DataType.SeekRange range = getSeekRange();
                if (range != null) {
                    long duration = range.endTime - range.beginTime;
                    if (duration > 0) {
                        seekOffset = getCurrentPosition() - range.beginTime;
                        seekDuration = duration;
                        available = true;
                    }
                }
            }

            seekEnabled = available;
        }

        @Override
        protected void onClickStep(int stepsAfterFirst) {
            if (!seekEnabled) {
                return;
            }

            // The offset is clamped to the range. Example: range length 600000, offset 595000,
            // step +10000 gives 600000, fraction 1.0.
            seekOffset = Math.min(Math.max(seekOffset + stepsAfterFirst, 0), seekDuration);
            float speed = 1.0f * seekOffset / seekDuration;
            trackSeekGroupDragging(null, speed);
        }

        @Override
        protected void onClickFinish() {
            if (!seekEnabled) {
                return;
            }

            // Disables further steps before committing so clicks arriving after the finish do not
            // move the offset.
            onClickCancel(); // Stop accepting further steps.

            float speed = 1.0f * seekOffset / seekDuration;
            // finishSeekGroupDragging turns the fraction back into beginTime plus fraction times
            // range length.
            finishSeekGroupDragging(speed);
        }

        @Override
        protected void onClickCancel() {
            seekEnabled = false;
        }
    };

    /**
     * Shared listener attached by bindOnClickListener; subclasses react through onClickBoundView.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickBoundView(v);
        }
    };

    /**
     * Handler bound to the looper of the constructing thread; it runs the delayed hide and posted
     * refreshes there.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROL_BAR:
                    hideControlBar();
                    return true;
                case MSG_REFRESH_COMPONENTS:
                    refreshComponents();
                    return true;
            }

            return false;
        }
    });

    // Components scanner
    private SparseArray<String> mBuiltInTags = new SparseArray<String>();
    /**
     * The scanner sees each change first, then the listener stored through the overridden
     * setOnHierarchyChangeListener.
     */
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            mHierarchyScanner.onChildViewAdded(parent, child);
            if (mOnHierarchyChangeListener_Stub != null) {
                mOnHierarchyChangeListener_Stub.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            mHierarchyScanner.onChildViewRemoved(parent, child);
            if (mOnHierarchyChangeListener_Stub != null) {
                mOnHierarchyChangeListener_Stub.onChildViewRemoved(parent, child);
            }
        }
    };

    /**
     * A view may implement several interfaces and is registered under each one it matches.
     */
    private final HierarchyScanner mHierarchyScanner = new HierarchyScanner() {
        @Override
        public void onViewAdded(View child) {
            // Perform the scan operation.

            if (child instanceof SupportedVisibility) {
                addControlBar((SupportedVisibility) child);
            }

            if (child instanceof Selector) {
                addSelector((Selector) child);
            }

            if (child instanceof InfoListener) {
                addSeekStateObserver((InfoListener) child);
            }

            if (child instanceof SeekController) {
                addSeekStateProvider((SeekController) child);
            }

            if (child instanceof DebugInformationListener) {
                addDebugRender((DebugInformationListener) child);
            }

            if (child instanceof ThumbnailProvider) {
                addThumbnailSelector((ThumbnailProvider) child);
            }

            if (child instanceof MarkerController) {
                addMarkView((MarkerController) child);
            }

            if (child instanceof UserOverlayProvider) {
                mVCIDFrameLayout = (UserOverlayProvider) child;
            }

            if (child instanceof CommonPlaybackSpeedLayout) {
                mPlaybackSpeedLayout = (CommonPlaybackSpeedLayout) child;
                // Live streams with a chosen speed get a signed rate, negative when not forwarded;
                // every other case returns to 1.0. Example: speed 2.0 not forwarded on live sets
                // -2.0.
                mPlaybackSpeedLayout.setOnSpeedBtnClickListener(new CommonPlaybackSpeedLayout.SpeedClickListener() {
                    @Override
                    public void onSpeedSelected(Double speed, boolean forwarded, boolean isLive) {
                        if (isLive && speed != null) {
                            setPlaybackSpeed(forwarded ? speed.doubleValue() : -speed.doubleValue());
                        } else {
                            setPlaybackSpeed(1.0);
                        }
                    }
                });
            }

            // Set tags and text.

            TagsParser.parse(child, getBuiltInTag(child.getId()), mTagsCallback);
            // Built-in tags for the view id are parsed before tag text found under the configured
            // label, so both can bind functions, texts and conditions.
            TagsParser.parse(child, TagsParser.getTagsText(child, mViewTagsLabel), mTagsCallback);
            // Views added after the first refresh get all their conditions applied at once with
            // mask -1, matching the current flags without waiting for a change.
            if (getFlags(FLAG_INITIALIZED)) {
                TagProperties properties = getTagProperties(child);
                if (properties != null) {
                    properties.apply(child, mCurrentFlags, -1);
                }
            }
        }

        // Undoes each registration made on addition, detaches the speed listener, and drops the
        // view's text bindings and tag conditions.
        @Override
        public void onViewRemoved(View child) {
            // Perform the remove operation.

            if (child instanceof SupportedVisibility) {
                removeControlBar((SupportedVisibility) child);
            }

            if (child instanceof Selector) {
                removeSelector((Selector) child);
            }

            if (child instanceof InfoListener) {
                removeSeekStateObserver((InfoListener) child);
            }

            if (child instanceof SeekController) {
                removeSeekStateProvider((SeekController) child);
            }

            if (child instanceof DebugInformationListener) {
                removeDebugRender((DebugInformationListener) child);
            }

            if (child instanceof ThumbnailProvider) {
                removeThumbnailSelector((ThumbnailProvider) child);
            }

            if (child instanceof MarkerController) {
                removeMarkView((MarkerController) child);
            }

            if (child instanceof UserOverlayProvider) {
                mVCIDFrameLayout = null; // Updates reference.
            }

            if (child instanceof CommonPlaybackSpeedLayout){
                ((CommonPlaybackSpeedLayout) child).setOnSpeedBtnClickListener(null);
                mPlaybackSpeedLayout = null;
            }

            unbindText(child);
            removeTagProperties(child);
        }
    };

    /**
     * Routes parsed tags: onclick binds a reflective method call, text binds a text key, and
     * visible, checked or enabled store a condition on the view; other names are ignored.
     */
    private final TagsParser.Callback mTagsCallback = new TagsParser.Callback() {

        @Override
        public void onAttribute(View view, String nameOfFunction, String target) {
            if ("onclick".equals(nameOfFunction)) {
                bindClickFunction(view, target);

            } else if ("text".equals(nameOfFunction)) {
                bindText(view, target);
            }
        }

        @Override
        public void onCondition(View view, String tag, TagsParser.Condition conditionItem) {
            if ("visible".equals(tag)) {
                getTagProperties(view).visibleState  = new Flags.Condition(FLAGS, conditionItem);
            } else if ("checked".equals(tag)) {
                getTagProperties(view).checkedState  = new Flags.Condition(FLAGS, conditionItem);
            } else if ("enabled".equals(tag)) {
                getTagProperties(view).enabledState  = new Flags.Condition(FLAGS, conditionItem);
            }
        }

        @Override
        public void onError(String context, String tag, String content) {
            if (Logger.isWarnEnabled()) {
                // Parse problems are only logged; the view keeps whatever bindings succeeded.
                Logger.warn(TAG, String.format("Failed to parse %s '%s' in tag '%s'", context, tag, content));
            }
        }
    };

    /**
     * mTexts maps each text key to the views showing it; mTagProperties uses weak keys so entries
     * of views no longer referenced elsewhere can be collected.
     */
    private final Map<String, Set<View>> mTexts = new HashMap<String, Set<View>>();
    private final Map<View, TagProperties> mTagProperties = new WeakHashMap<View, TagProperties>();

    /**
     * Holds up to three flag conditions for one view. apply evaluates only conditions that depend
     * on the mask; onRefreshComponents passes the changed bits and onViewAdded passes -1.
     */
    private static class TagProperties {

        Flags.Condition visibleState;
        Flags.Condition checkedState;
        Flags.Condition enabledState;

        void apply(View view, long flags, long mask) {
            if (visibleState != null && visibleState.dependsOn(mask)) {
                setVisible(view, visibleState.matches(flags));
            }

            if (checkedState != null && checkedState.dependsOn(mask)) {
                setChecked(view, checkedState.matches(flags));
            }

            if (enabledState != null && enabledState.dependsOn(mask)) {
                setEnabled(view, enabledState.matches(flags));
            }
        }
    }

    /**
     * A null bar is ignored; a new bar is immediately brought into the current shown or hidden
     * state.
     */
    public void addControlBar(SupportedVisibility controlBar) {
        if (controlBar == null) {
            return;
        }

        mControlBars.add(controlBar);
        if (!mShowingControlBar) {
            controlBar.hide(true);

        } else {
            controlBar.show(true);
        }
    }

    public void removeControlBar(SupportedVisibility controlBar) {
        if (controlBar == null) {
            return;
        }

        mControlBars.remove(controlBar);
    }

    public List<SupportedVisibility> getControlBars() {
        return mControlBars;
    }

    /**
     * Combines the request with selector and connection state; && binds tighter than ||. Example:
     * keep false, no selector open, keep-on-connection true and a connection enabled gives true,
     * so bars are shown and hideControlBar refuses to hide them.
     */
    public void setKeepControlBar(boolean keep) {
        mRequestedKeepControlBar = keep;

        boolean computed = keep || mSelecting
                || mKeepControlBarsWhenMediaConnectionEnabled && isMediaConnectionEnabled();
        mComputedKeepControlBar = computed;
        if (computed) {
            showControlBar(false, true);

        } else if (mShowingControlBar) {
            // When keeping is no longer needed, visible bars start the normal delayed hide instead
            // of vanishing at once.
            setHideControlBarLater(true);
        }
    }

    public void showControlBar() {
        showControlBar(true, true);
    }

    /**
     * The hide timer is set first, so a call on already shown bars still extends or cancels the
     * pending hide. Nothing is shown during ad playback.
     */
    protected void showControlBar(boolean delay, boolean animation) {
        setHideControlBarLater(delay);
        if (mShowingControlBar || isAdStitchingPlaying()) {
            // Already showing or under ad playing.
            return;
        }

        showFromVideoView();

        // "Any visible" policy.
        boolean canShow = false;
        // Bars become shown only if at least one reports it can be visible now; otherwise
        // mShowingControlBar stays false.
        for (SupportedVisibility bar : mControlBars) {
            if (bar.isVisibleNow()) {
                canShow = true;
                break;
            }
        }

        if (canShow) {
            mShowingControlBar = true;
            for (SupportedVisibility bar : mControlBars) {
                bar.show(animation);
            }
        }
    }

    public void hideControlBar() {
        hideControlBar(true);
    }

    /**
     * Cancels any pending hide first; bars that are not shown or must be kept stay as they are.
     */
    protected void hideControlBar(boolean animation) {
        setHideControlBarLater(false);
        if (!mShowingControlBar || mComputedKeepControlBar) {
            // Not showing control bars or need to keep control bars.
            return;
        }

        mShowingControlBar = false;
        for (SupportedVisibility bar : mControlBars) {
            bar.hide(animation);
        }
    }

    /**
     * True only when no direct child is VISIBLE, including when there are no children.
     */
    protected boolean canHideController() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
            if (getChildAt(i).getVisibility() == View.VISIBLE)
                return false;
        return true;
    }

    protected void setHideControlBarLater(boolean later) {
        // Equal values return early, so repeated moves do not repost and repeated releases do not
        // restart the timer. Example: release schedules a hide in 3000 ms, the next touch down
        // cancels it.
        if (mHideControlBarLater == later)
            return;
        mHideControlBarLater = later;

        final Handler handler = mHandler;
        handler.removeMessages(MSG_HIDE_CONTROL_BAR);
        if (later && mHideControlBarsDelay > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_BAR), mHideControlBarsDelay);
        }
    }

    /**
     * A new observer receives the current state before being added, so it starts consistent.
     */
    public void addSeekStateObserver(InfoListener observer) {
        if (observer == null) {
            return;
        }

        observer.publishInfo(mSeekState);
        mSeekStateObservers.add(observer);
    }

    public void removeSeekStateObserver(InfoListener observer) {
        if (observer == null) {
            return;
        }

        mSeekStateObservers.remove(observer);
    }

    /**
     * Seek bars hold a single listener; removal clears it.
     */
    public void addSeekStateProvider(SeekController provider) {
        if (provider == null) { return; }

        provider.setOnSeekStateChangeListener(mOnSeekStateChangeListener);
    }

    public void removeSeekStateProvider(SeekController provider) {
        if (provider == null) { return; }

        provider.setOnSeekStateChangeListener(null);
    }

    /**
     * Every observer receives the same shared instance.
     */
    public void notifySeekStateChanged() {
        ControllerInfo state = mSeekState;
        for (InfoListener observer : mSeekStateObservers) {
            observer.publishInfo(state);
        }
    }

    public ControllerInfo getSeekState() {
        return mSeekState;
    }

    /**
     * -1 means no position and changes nothing. Outside playback only the formatter title is
     * published.
     */
    public void updateSeekState(long position) {
        if (position == -1) {
            return;
        }

        TimeFormatter format = getTimeFormat();
        ControllerInfo state = mSeekState;

        // Not in playback state.
        if (!state.supportsSeek) {
            CharSequence title = format.getTitle();
            state.title = title;
            state.subtitle = title;
            state.description = title;
            notifySeekStateChanged();
            return;
        }

        DataType.SeekRange range = getSeekRange();
        // supportsBitrate carries the live flag here, set in onRefreshComponents.
        boolean live = state.supportsBitrate;
        long offset = 0;

        // The range start, end and length are written into duration, position and bufferedPosition
        // respectively; observers read them under those names.
        long beginTime = range != null ? range.beginTime : 0;
        state.duration = beginTime;
        long endTime = range != null ? range.endTime : 0;
        state.position = endTime;
        long duration = endTime - beginTime;
        state.bufferedPosition = duration;

        float speed = 1.0f;
        CharSequence description;

        // Seekable.
        if (duration > 0) {
            state.supportsPause = true;

            state.title = format.formatPosition(duration, live);

            // supportsFullScreen carries the completed flag. Example VOD: range 0..600000,
            // position 150000 gives offset 150000, fraction 0.25. Example live: range
            // 1000000..1600000, position 1450000 gives offset -150000, fraction 0.75.
            if (!state.supportsFullScreen) {
                if (live) {
                    offset = position - endTime;
                    speed = 1 + offset * 1.0f / duration;

                } else {
                    offset = position - beginTime;
                    speed = offset * 1.0f / duration;
                }

            } else {
                // After completion a VOD shows its full length and a live stream offset 0, with
                // the position pinned to the range end.
                if (!live) {
                    offset = duration;
                }

                position = endTime;
            }
            description = format.formatDuration(offset, live);

            state.seekStart = position;
            state.startTime = offset;
            state.description = description;

            // supportsSubtitle marks an active drag. Example: live window 600000 dragged to 0.5
            // gives dragged 300000, offset -300000, seek end at begin plus 300000.
            if (state.supportsSubtitle) {
                // Dragging: show the dragged position instead.
                long dragged = (long) (duration * state.speed);

                if (!live) {
                    offset = dragged;

                } else {
                    offset = dragged - duration;
                }

                position = dragged + beginTime;
                description = format.formatDuration(offset, live);

            } else {
                // Without a drag the computed fraction replaces the stored one so seek bars follow
                // playback.
                state.speed = speed;
            }

            state.seekEnd = position;
            state.endTime = offset;
            state.subtitle = description;
            notifySeekStateChanged();

        } else {
            // In playback but without a seekable duration.
            offset = position - beginTime;

            // Without a positive range length pausing is reported as unsupported and start and end
            // collapse to the current position.
            state.supportsPause = false;
            state.seekStart = position;
            state.seekEnd = position;
            state.startTime = offset;
            state.endTime = offset;
            state.volume = 1.0f;
            state.speed = 1.0f;

            state.title = format.formatPosition(duration, live);
            // When checkExtraFeatures(1) reports true the elapsed time from the range start is
            // shown; otherwise the formatter title.
            if (checkExtraFeatures(1)) {
                description = format.formatDuration(offset, false);
            } else {
                description = format.getTitle();
            }

            state.description = description;
            state.subtitle = description;
            notifySeekStateChanged();
        }
    }

    /**
     * Stores the drag fraction in speed, marks dragging through supportsSubtitle and records the
     * source seek bar, or null for gestures and clicks, then republishes.
     */
    public void trackSeekGroupDragging(SeekController which, float percent) {
        ControllerInfo info = mSeekState;

        info.speed = percent;
        info.supportsSubtitle = true;
        info.seekState = which;
        updateSeekState(getCurrentPosition()); // Update controller info with position.
    }

    public void finishSeekGroupDragging(float percent) {
        finishSeekGroupDragging(percent, -1);
    }

    /**
     * Dragging is cleared before seeking so the following update reflects playback again. With no
     * range the state is cleared but no seek or update happens.
     */
    private void finishSeekGroupDragging(float percent, long position) {
        ControllerInfo info = mSeekState;

        info.speed = percent;
        info.supportsSubtitle = false;
        info.seekState = null;

        DataType.SeekRange range = getSeekRange();
        if (range == null) {
            return;
        }

        long beginTime = range.beginTime;
        long duration = range.endTime - beginTime;
        if (duration > 0) {
            // A negative position means compute it. Example: range 0..600000 and fraction 0.4 seek
            // to 240000. Zero-length ranges are not seeked.
            seekTo(position < 0 ? beginTime + (long) (duration * percent) : position);
        }

        updateSeekState(getCurrentPosition());
    }

    /**
     * Marker methods below broadcast to every registered view and do nothing when none is
     * registered.
     */
    public void addMarkView(MarkerController view) {
        mMarkView.add(view);
    }

    public void removeMarkView(MarkerController view) {
        mMarkView.remove(view);
    }

    /**
     * Installs the controller's listeners on a new selector according to each selector type it
     * implements.
     */
    public void addSelector(Selector selector) {
        if (selector == null) {
            return;
        }

        selector.setOnSelectorChangeListener(mOnSelectorChangeListener);
        {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setOnBitrateChangeListener(mOnBitrateChangeListener);
            }

            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector)
                        .setOnClosedCaptionChangeListener(mOnClosedCaptionChangeListener);
            }

            if (selector instanceof AudioStreamSelector) {
                ((AudioStreamSelector) selector)
                        .setOnAudioStreamChangeListener(mOnAudioStreamChangeListener);
            }

            if (selector instanceof SubtitleSelector) {
                ((SubtitleSelector) selector).setOnSubtitleChangeListener(mOnSubtitleChangeListener);
            }
        }
        mSelectors.add(selector);
    }

    /**
     * Clears the listeners set by addSelector for the selector types handled here and unregisters
     * it.
     */
    public void removeSelector(Selector selector) {
        if (selector == null) {
            return;
        }

        selector.setOnSelectorChangeListener(null);
        {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setOnBitrateChangeListener(null);
            }

            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).setOnClosedCaptionChangeListener(null);
            }

            if (selector instanceof AudioStreamSelector) {
                ((AudioStreamSelector) selector).setOnAudioStreamChangeListener(null);
            }
        }
        mSelectors.remove(selector);
    }

    /**
     * Adding a renderer starts the debug timer when debug mode is already on.
     */
    public void addDebugRender(DebugInformationListener renderer) {
        if (renderer == null) {
            return;
        }

        mDebugRenders.add(renderer);
        startUpdateDebugRenders();
    }

    public void removeDebugRender(DebugInformationListener renderer) {
        if (renderer == null) {
            return;
        }

        mDebugRenders.remove(renderer);
    }

    private void startUpdateDebugRenders() {
        if (canUpdateDebugRenders() && !mDebugTimer.isRunning()) {
            mDebugTimer.start();
        }
    }

    private boolean canUpdateDebugRenders() {
        return isInDebugMode() && !mDebugRenders.isEmpty();
    }

    /**
     * Forwards the go-live click to the registered listener, if any.
     */
    public void onVodGoLiveBtnClick() {
        VodGoLiveClickListener listener = mOnVodGoLiveClickListener;
        if (null != listener) {
            listener.onVodGoLiveClicked();
        }
    }

    /**
     * Toggles pause/resume command, it will executes pauseMedia() or resumeMedia(),
     * if media is in playing state, it will execute pauseMedia(), otherwise if media
     * is in paused state, it will execute resumeMedia().
     *
     * @see #pauseMedia()
     * @see #resumeMedia()
     */
    public void togglePauseResume() {
        // A pending start counts as playing, so a toggle issued before playback begins pauses
        // instead of resuming twice.
        if (isPlaying() || isTargetPlaying()) {
            pauseMedia();

        } else {
            // Simple resume.
            resumeMedia();
        }
    }

    /**
     * Toggles fullscreen/non-fullscreen.
     *
     * @see #isFullScreen()
     * @see #setFullScreen(boolean)
     */
    public void toggleFullscreen() {
        setFullScreen(!isFullScreen());
    }

    /**
     * Mode 1 is fill and 0 the alternative; the refresh republishes FLAG_IS_ASPECT_RATIO_FILL for
     * bound views.
     */
    public void toggleAspectRatio() {
        setAspectRatioMode(isAspectRatioFill() ? 0 : 1);
        refreshComponents();
    }

    /**
     * Uses the same toggle as the normal aspect ratio.
     */
    public void toggleVerticalAspectRatio() {
        toggleAspectRatio();
    }

    public boolean isAspectRatioFill() {
        return getAspectRatioMode() == 1;
    }

    /**
     * Recomputes horizontal scrolling with the same rule as setSupportedGestures; the video view
     * and the refresh are updated only when a video view is attached.
     */
    public void setSupportVerticalFullscreen(boolean supportVerticalFullscreen) {
        this.mSupportVerticalFullscreen = supportVerticalFullscreen;
        this.mMediaGestureDetector.setHorizontalScrollEnabled(mSupportVerticalFullscreen || (mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
        if (null != mVideoView) {
            mVideoView.onSetSupportVerticalFullscreen(supportVerticalFullscreen);

            refreshComponents();
        }
    }

    /**
     * The value is stored and forwarded only when a video view exists.
     */
    public void setVerticalFullscreenDefaultFill(boolean verticalFullscreenDefaultFill) {
        this.mVerticalFullscreenDefaultFill = verticalFullscreenDefaultFill;

        if (null != mVideoView) {
            mVideoView.onSetVerticalFullscreenDefaultFill(verticalFullscreenDefaultFill);
        }
    }

    public boolean isSupportVerticalFullscreen() {
        return mSupportVerticalFullscreen;
    }

    /**
     * Changing support refreshes so the play-next panel is re-evaluated immediately.
     */
    public void setSupportPlayNext(boolean supported) {
        if (mSupportPlayNext != supported) {
            mSupportPlayNext = supported;
            refreshComponents();
        }
    }

    /**
     * The number of seconds before the range end at which the panel appears; a change triggers a
     * refresh.
     */
    public void setPlayNextViewShownSecs(int playNextViewShownSecs) {
        if (mPlayNextViewShownSecs != playNextViewShownSecs) {
            mPlayNextViewShownSecs = playNextViewShownSecs;
            refreshComponents();
        }
    }

    public boolean isSupportPlayNext() {
        return mSupportPlayNext;
    }

    public int getPlayNextViewShownSecs() {
        return mPlayNextViewShownSecs;
    }

    /**
     * A new listener triggers a refresh so the panel is re-evaluated with it.
     */
    public void setPlayNextListener(PlayNextListener listener) {
        if (mPlayNextListener != listener) {
            mPlayNextListener = listener;
            refreshComponents();
        }
    }

    /**
     * The panel appears only when supported, a listener exists, playback is near the end and the
     * listener supplies a non-empty title; the title is kept for onCompletion.
     */
    private void updatePlayNextView(long position) {
        if (mSupportPlayNext && null != mPlayNextListener) {
            if (isNeedShowPlayNextView(position)) {
                mNextTitle = mPlayNextListener.getNextTitle(getMediaRequest());
                if (!TextUtils.isEmpty(mNextTitle)) {
                    showPlayNextView(mNextTitle);
                } else {
                    hidePlayNextView();
                }
            } else {
                hidePlayNextView();
            }
        } else {
            hidePlayNextView();
        }
    }

    /**
     * Only prepared, non-live media with a seek range qualify. Example: range end 600000, position
     * 592000 and 10 seconds leave 8000 ms, within 10000, so the panel shows.
     */
    private boolean isNeedShowPlayNextView(long position) {
        if (isPrepared() && !isLive()) {
            DataType.SeekRange range = getSeekRange();
            if (null == range) {
                return false;
            }
            long duration = range.endTime - position;
            return duration <= mPlayNextViewShownSecs * 1000;
        }
        return false;
    }

    /**
     * Title from the last check that met the panel condition; onCompletion passes it to the
     * listener.
     */
    private String mNextTitle;  // title of the next program, if any
    /**
     * Each part of the panel is optional; missing views are skipped.
     */
    private void showPlayNextView(String title) {
        View playNext = findViewById(R.id.m_play_next_panel);
        if (null != playNext) {
            playNext.setVisibility(View.VISIBLE);
        }
        TextView t1 = (TextView)findViewById(R.id.m_play_next_panel_up_next);
        if (null != t1) {
            t1.setText(LocalizedStrings.getString(getContext(), "nl.player.upnext"));
        }
        TextView t2 = (TextView)findViewById(R.id.m_play_next_panel_text);
        if (null != t2) {
            t2.setText(title);
        }
    }

    private void hidePlayNextView() {
        View playNext = findViewById(R.id.m_play_next_panel);
        if (null != playNext ) {
            playNext.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI and the speed restore in onSeekCompleted.
     */
    public void setSupportPlaybackSpeedUi(boolean support) {
        if (mSupportPlaybackSpeedUi != support) {
            mSupportPlaybackSpeedUi = support;
            refreshComponents();
        }
    }

    public boolean isSupportPlaybackSpeedUi() {
        return mSupportPlaybackSpeedUi;
    }

    /**
     * Local means data source type 3 or an offline DASH source; a null source is checked as an
     * empty string, and no request at all means not local.
     */
    private boolean isLocalStream() {
        MediaRequest request = getMediaRequest();

        if (null == request){
            return false;
        }

        return request.getDataSourceType() == 3 || Util.isOfflineDASHDataSource(request.getDataSource() == null ? "":request.getDataSource());
    }

    /**
     * False when no video view is attached.
     */
    public boolean isThumbnailsAvailable() {
        return mVideoView != null && mVideoView.isThumbnailsAvailable();
    }

    public BackPressedListener getOnBackPressedListener() {
        return mOnBackPressedListener;
    }

    public void setOnBackPressedListener(BackPressedListener listener) {
        this.mOnBackPressedListener = listener;
    }

    /**
     * Customizable behavior when back key or back button is pressed.
     * @return true if the back press was handled.
     */
    public boolean back() {
        BackPressedListener backListener = mOnBackPressedListener;
        if (backListener != null && backListener.onBackPressed()) {
            return true;
        }

        if (mSupportFullscreenControls) {
            if (isFullScreen()) {
                setFullScreen(false);
                return true;
            }

        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
                return true;
            }
        }

        return false;
    }

    /**
     * Performs retry operation when error occurred. A retry listener may handle it,
     * otherwise resumeMedia() is called.
     */
    public void retry() {
        // A listener returning true replaces the default resume.
        RetryListener listener = mOnRetryListener;
        if (listener != null && listener.onRetry(this)) {
            return; // Handled by the listener.
        }

        resumeMedia();
    }

    /**
     * Passes a signed step to the multi-click detector, which groups rapid clicks into one seek.
     */
    public void rewind() {
        mFRMultiClickDetector.click(-mFastForwardRewindOffset);
    }

    public void forward() {
        mFRMultiClickDetector.click(mFastForwardRewindOffset);
    }

    /**
     * Tapping the ad surface counts as see-more only when full-screen clicks are enabled.
     */
    public void onClickAdStitching() {
        if (mAdStitchingFullScreenClickable) {
            onClickAdStitchingSeeMore();
        }
    }

    /**
     * Requires a listener and active ad playback. The tracking request runs on a new thread so the
     * network call stays off the UI thread; the listener is called even when no ad info is held.
     */
    public void onClickAdStitchingSeeMore() {
        if (mOnAdStitchingClickListener != null && isAdStitchingPlaying()) {
            if (mAdStitching != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaUtil.sendRequest(AdStitchingInfo.Tracker.getClickTrackingUrl(mAdStitching));
                    }
                }).start();
            }

            mOnAdStitchingClickListener.onAdStitchingClicked(mAdStitching);
        }
    }

    /**
     * Empty hook for views bound through bindOnClickListener; subclasses override it.
     */
    protected void onClickBoundView(View view) {
    }

    protected final void bindOnClickListener(View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(mOnClickListener);
    }

    /**
     * Recreates the map if a tags config left it null. Tags are read by view id only when a view
     * is scanned, so they must be added before the view joins the hierarchy.
     */
    protected final void addBuiltInTag(int viewId, String tag) {
        SparseArray<String> builtInTags = mBuiltInTags;
        if (builtInTags == null) {
            builtInTags = new SparseArray<String>();
            mBuiltInTags = builtInTags;
        }

        builtInTags.put(viewId, tag);
    }

    /**
     * -1 is the id of views without one and never has a tag.
     */
    protected final String getBuiltInTag(int viewId) {
        SparseArray<String> builtInTags = mBuiltInTags;
        if (viewId != -1 && builtInTags != null) {
            return builtInTags.get(viewId);
        }
        return null;
    }

    /**
     * Stores a secondary listener instead of replacing the scanner listener, which forwards each
     * change to it.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        this.mOnHierarchyChangeListener_Stub = listener;
    }

    /**
     * One editor is created lazily and shared; every call puts it back into edit mode and returns
     * it for chaining up to commit.
     */
    public TextsEditor editTexts() {
        TextsEditor editor = mTextsEditor;
        if (editor == null) {
            editor = createTextsEditor();
            mTextsEditor = editor;
        }

        return editor.edit();
    }

    protected TextsEditor createTextsEditor() {
        return new TextsEditor();
    }

    /**
     * Keys are trimmed and blank keys ignored. The editor's current value for the key, if any, is
     * applied at once so a late view shows the latest text.
     */
    protected void bindText(View view, String key) {
        if (key == null) {
            return;
        }

        key = key.trim();
        if (key.length() == 0) {
            return;
        }

        Map<String, Set<View>> targetsMap = mTexts;
        Set<View> targets = targetsMap.get(key);
        if (targets == null) {
            targets = new HashSet<View>();
            targetsMap.put(key, targets);
        }

        targets.add(view);

        TextsEditor editor = mTextsEditor;
        if (editor != null) {
            CharSequence text = editor.getText(key);
            if (text != null) {
                setText(view, text);
            }
        }
    }

    /**
     * Removes the view from every key's set; the key is removed after the loop, since removing
     * while iterating the entry set would throw ConcurrentModificationException.
     */
    protected void unbindText(View view) {
        if (view == null) {
            return;
        }

        Map<String, Set<View>> targetsMap = mTexts;
        String discardedKey = null;
        for (Map.Entry<String, Set<View>> entry : targetsMap.entrySet()) {
            Set<View> values = entry.getValue();
            if (values.remove(view) && values.isEmpty()) {
                discardedKey = entry.getKey();
            }
        }

        if (discardedKey != null) {
            targetsMap.remove(discardedKey);
        }
    }

    /**
     * Replaces any click listener already on the view with a reflective call to the named method
     * on this controller.
     */
    protected void bindClickFunction(View view, String function) {
        if (view == null) {
            return;
        }

        FunctionClickListener listener = new FunctionClickListener(this, function);
        view.setOnClickListener(listener);
    }

    /**
     * Marker calls below are no-ops until at least one marker view has been scanned.
     */
    public void setSeekBarMarkList(List<NLPlayerSeekBarMarker> mark) {
        if (null == mMarkView || mMarkView.isEmpty()) {
            return;
        }
        for (MarkerController markView : mMarkView) {
            markView.setMarkList(mark);
        }
    }

    public void addMark(NLPlayerSeekBarMarker mark) {
        if (null == mMarkView || mMarkView.isEmpty()) {
            return;
        }

        for (MarkerController markView : mMarkView) {
            markView.addMark(mark);
        }
    }

    public void removeMark(NLPlayerSeekBarMarker mark) {
        if (null == mMarkView || mMarkView.isEmpty()) {
            return;
        }

        for (MarkerController markView : mMarkView) {
            markView.removeMark(mark);
        }
    }

    public void clearSeekBarMarks() {
        if (null == mMarkView || mMarkView.isEmpty()) {
            return;
        }

        for (MarkerController markView : mMarkView) {
            markView.clearMarks();
        }
    }

    public void setSeekBarMarkFactory(CommonMarkerSeekBar.MarkerFactory factory) {
        if (null == mMarkView || mMarkView.isEmpty()) {
            return;
        }

        for (MarkerController markView : mMarkView) {
            markView.setMarkFactory(factory);
        }
    }

    /**
     * Example: flags 0b0101 with flag 0b0100 cleared give 0b0001; set again they return to 0b0101.
     */
    protected void setFlags(long flag, boolean state) {
        long flags = mCurrentFlags;
        mCurrentFlags = state ? flags | flag : flags & ~flag;
    }

    protected boolean getFlags(long flag) {
        return (mCurrentFlags & flag) != 0;
    }

    /**
     * Assumes mCurrentFlags was zeroed, as onRefreshComponents does, since only set bits matter
     * afterwards. States 1, 2, 4 and 8 map to idle, loading, error and playback.
     */
    protected void onUpdateFlags() {
        // Gather publishable flags.

        int state = getControllerState();
        boolean inDebugMode = isInDebugMode();
        boolean inIdleState = state == 1;
        boolean inLoadingState = state == 2;
        boolean inErrorState = state == 4;
        boolean inPlaybackState = state == 8;

        boolean isPlaying = isPlaying();
        boolean isTargetPlaying = isTargetPlaying();
        boolean isPaused = isPaused();
        boolean isBuffering = isBuffering();
        boolean isSeeking = isSeeking();
        boolean isCompleted = isCompleted();
        boolean isLive = isLive();
        boolean isMbr = isMbr();
        boolean isCCDetected = hasClosedCaption();
        boolean isMultiAudioStreams = isMultiAudioStreams();
        boolean isFullScreen = isFullScreen();
        boolean isSupportFullScreenControls = mSupportFullscreenControls;
        boolean isLandscape = isLandscape();
        boolean isExpanded = isFullScreen && isLandscape;
        boolean isConnectionEnabled = isMediaConnectionEnabled();
        boolean isAdStitchingPlaying = isAdStitchingPlaying();
        boolean hasSubtitles = hasSubtitles();
        boolean isAspectRatioFill = isAspectRatioFill();
        boolean isShowUsernameOverlay = isShowUsernameOverlay();
        boolean isShowVodGoLiveButton = isShowVodGoLiveButton();

        // Showing retry component (in upper panel).
        boolean showRetryButton = (inErrorState || inIdleState || isCompleted) && !inLoadingState;

        boolean isSupportPlaybackSpeedUi = isSupportPlaybackSpeedUi();
        boolean isLocalStream = isLocalStream();

        // Publish flag `FLAG_INITIALIZED'.
        setFlags(FLAG_INITIALIZED, true);

        setFlags(FLAG_TRUE, true);
        setFlags(FLAG_FALSE, false);
        setFlags(FLAG_IN_DEBUG_MODE, inDebugMode);
        setFlags(FLAG_IN_IDLE_STATE, inIdleState);
        setFlags(FLAG_IN_LOADING_STATE, inLoadingState);
        setFlags(FLAG_IN_ERROR_STATE, inErrorState);
        // Completed media is not reported as in playback, which also makes updateSeekState use the
        // title-only branch.
        setFlags(FLAG_IN_PLAYBACK_STATE, inPlaybackState && !isCompleted);
        setFlags(FLAG_IS_PLAYING, isPlaying);
        setFlags(FLAG_IS_TARGET_PLAYING, isTargetPlaying);
        setFlags(FLAG_IS_PAUSED, isPaused);
        setFlags(FLAG_IS_BUFFERING, isBuffering);
        setFlags(FLAG_IS_SEEKING, isSeeking);
        setFlags(FLAG_IS_COMPLETED, isCompleted);
        setFlags(FLAG_IS_LIVE, isLive);
        setFlags(FLAG_IS_MBR, isMbr);
        setFlags(FLAG_IS_CC_DETECTED, isCCDetected);
        setFlags(FLAG_IS_MULTI_AUDIO, isMultiAudioStreams);
        setFlags(FLAG_IS_FULLSCREEN, isFullScreen);
        setFlags(FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, isSupportFullScreenControls);
        setFlags(FLAG_IS_LANDSCAPE, isLandscape);
        setFlags(FLAG_IS_EXPANDED, isExpanded);
        setFlags(FLAG_IS_CONNECTION_ENABLED, isConnectionEnabled);
        setFlags(FLAG_IN_AD_PLAYING_STATE, isAdStitchingPlaying);
        setFlags(FLAG_IS_SUBTITLES_DETECTED, hasSubtitles);
        setFlags(FLAG_IS_ASPECT_RATIO_FILL, isAspectRatioFill);
        setFlags(FLAG_IS_16_9_SCREEN, !mNoStandardScreen);
        setFlags(FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN, isSupportVerticalFullscreen());
        setFlags(FLAG_IS_USERNAME_OVERLAY, isShowUsernameOverlay);
        setFlags(FLAG_SHOW_VOD_GO_LIVE, isShowVodGoLiveButton);
        setFlags(FLAG_SHOW_RETRY, showRetryButton);
        setFlags(FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI, isSupportPlaybackSpeedUi);
        setFlags(FLAG_IS_LOCAL_STREAM, isLocalStream);
    }

    /**
     * Null and empty subtitle lists both count as none.
     */
    private boolean hasSubtitles() {
        return getSubtitles() != null && !getSubtitles().isEmpty();
    }

    private TagProperties getTagProperties(View view) {
        return getTagProperties(view, true);
    }

    /**
     * Creates the entry on demand, which the tag callback relies on when storing conditions.
     */
    private TagProperties getTagProperties(View view, boolean createIfNeeded) {
        TagProperties properties = mTagProperties.get(view);
        if (createIfNeeded && properties == null) {
            properties = new TagProperties();
            mTagProperties.put(view, properties);
        }

        return properties;
    }

    private void removeTagProperties(View view) {
        mTagProperties.remove(view);
    }

    /**
     * Calls a public no-argument method by name through reflection; text from the last '(' on is
     * dropped. Example: " retry() " becomes "retry"; "seekTo(5000)" looks up a no-argument seekTo.
     * Lookup or invocation failures are only logged.
     */
    public static class FunctionClickListener implements OnClickListener {

        private final Object target;
        private final String functionName;

        public FunctionClickListener(Object target, String functionName) {
            this.target = target;
            this.functionName = functionName;
        }

        @Override
        public void onClick(View v) {
            Object target = this.target;
            String functionName = stripArguments(this.functionName);
            try {
                Class<?> clazz = target.getClass();
                Method method = clazz.getMethod(functionName);
                method.invoke(target);

            } catch (Exception e) {
                if (Logger.isWarnEnabled()) {
                    Logger.warn(TAG, "Failed to execute function: " + functionName);
                }
            }
        }

        private static String stripArguments(String content) {
            int openIndex = content.lastIndexOf('(');
            if (openIndex != -1) {
                content = content.substring(0, openIndex); // Strip arguments.
            }

            content = content.trim();
            return content;
        }
    }

    /**
     * Batches text changes: edit opens a batch, putText records values and which keys changed, and
     * commit pushes changed values to every view bound to those keys.
     */
    public class TextsEditor {

        private final Map<String, CharSequence> pendingTexts;
        private final Set<String> changedKeys;

        private boolean editing;

        protected TextsEditor() {
            this.pendingTexts = new HashMap<String, CharSequence>();
            this.changedKeys = new HashSet<String>();
            this.editing = false;
        }

        public TextsEditor edit() {
            editing = true;
            return this;
        }

        /**
         * Keys with no bound views are skipped but their values stay in pendingTexts, so a view
         * bound later still picks them up.
         */
        public void commit() {
            editing = false;
            Set<String> changedKeys = this.changedKeys;
            if (changedKeys.isEmpty()) {
                return;
            }

            Map<String, CharSequence> valueMap = this.pendingTexts;
            Map<String, Set<View>> targetsMap = mTexts;
            for (String key : changedKeys) {
                CharSequence text = valueMap.get(key);
                if (text == null) {
                    continue;
                }

                Set<View> targets = targetsMap.get(key);
                if (targets == null) {
                    continue;
                }

                for (View view : targets) {
                    setText(view, text);
                }
            }

            changedKeys.clear();
        }

        /**
         * Must be inside edit; blank keys are ignored and null text becomes empty. A change is
         * detected by reference, so putting the same instance again marks nothing.
         */
        public TextsEditor putText(String key, CharSequence text) {
            if (!editing) {
                throw new IllegalStateException("Please call edit() first.");
            }

            if (key == null) {
                return this;
            }

            key = key.trim();
            if (key.length() == 0) {
                return this;
            }

            if (text == null) {
                text = "";
            }

            if (pendingTexts.put(key, text) != text) {
                changedKeys.add(key);
            }

            return this;
        }

        public CharSequence getText(String key) {
            return pendingTexts.get(key);
        }

        /**
         * Views whose text tag names this key receive the value on commit.
         */
        public TextsEditor setLoadingText(CharSequence text) {
            return putText("${loadingText}", text);
        }

        public TextsEditor setMessageText(CharSequence text) {
            return putText("${messageText}", text);
        }

        public TextsEditor setUserOverlayMessage(CharSequence text) {
            return putText("${userOverlayMsg}", text);
        }

        public CharSequence getUserOverlayMessage() {
            return getText("${userOverlayMsg}");
        }
    }

    // Media callbacks.

    @Override
    protected void onResume() {
        super.onResume();

        // Media callbacks below call the base class first, then refresh so flags and bound views
        // reflect the new player state.
        refreshComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();

        refreshComponents();
    }

    @Override
    protected void onSeek(long position) {
        super.onSeek(position);

        refreshComponents();
    }

    @Override
    protected void onSeekLive() {
        super.onSeekLive();

        refreshComponents();
    }

    @Override
    protected void onSeekCompleted() {
        super.onSeekCompleted();
        // Reapplies the speed selected in the speed layout after a seek finishes.
        if (mSupportPlaybackSpeedUi && mPlaybackSpeedLayout != null && mPlaybackSpeedLayout.getCurrentSpeed() != null) {
            setPlaybackSpeed(mPlaybackSpeedLayout.getCurrentSpeed());
        }

        refreshComponents();
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();

        // Refreshes first; if the listener accepts the remembered next title, the loading state is
        // shown while the next media starts.
        refreshComponents();
        if (null != mPlayNextListener && !TextUtils.isEmpty(mNextTitle)) {
            if (mPlayNextListener.onPlayNext(mNextTitle)) {
                showLoading();
            }
        }
    }

    @Override
    protected void onReset(boolean isSwitching) {
        // Clears selector contents and thumbnails so stale tracks from the previous media are not
        // offered.
        super.onReset(isSwitching);

        for (Selector selector : mSelectors) {
            selector.clear();
        }

        for (ThumbnailProvider provider : mThumbSelectors) {
            provider.reset();
        }
    }

    @Override
    protected void onPositionUpdate(long fromTime) {
        // Position ticks update only the seek state and play-next panel, not the flags.
        updateSeekState(fromTime);
        updatePlayNextView(fromTime);
    }

    @Override
    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int defaultBitrateId) {
        super.onBitrateLoaded(bitrates, defaultBitrateId);

        for (Selector selector : mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).loadBitrates(bitrates, defaultBitrateId);
            }
        }

        // Posted rather than immediate so several load callbacks in a row collapse into one
        // refresh.
        postRefreshComponents(); // We have to refresh components at the moment.
    }

    @Override
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams,
                                       int defaultAudioStreamId) {
        super.onAudioStreamLoaded(audioStreams, defaultAudioStreamId);

        for (Selector selector : mSelectors) {
            if (selector instanceof AudioStreamSelector) {
                ((AudioStreamSelector) selector).loadAudioStreams(audioStreams, defaultAudioStreamId);
            }
        }

        postRefreshComponents(); // We have to refresh components at the moment.
    }

    @Override
    protected void onSubtitleLoaded(List<DataType.IdLanguage> subtitles, int defaultSubtitleId) {
        super.onSubtitleLoaded(subtitles, defaultSubtitleId);

        for (Selector selector : mSelectors) {
            if (selector instanceof SubtitleSelector) {
                ((SubtitleSelector) selector).loadSubtitles(subtitles, defaultSubtitleId);
            }
        }

        postRefreshComponents();
    }

    public void addThumbnailSelector(ThumbnailProvider provider) {
        if (provider == null) {
            return;
        }

        mThumbSelectors.add(provider);
    }

    public void removeThumbnailSelector(ThumbnailProvider provider) {
        if (provider == null) {
            return;
        }

        provider.reset();
        mThumbSelectors.remove(provider);
    }

    private ThumbnailProvider.MetaDataProvider mThumbInfoListener;

    @Override
    protected void onThumbnailLoaded(List<DataType.IdThumbnail> thumbnails) {
        super.onThumbnailLoaded(thumbnails);

        ThumbnailProvider.MetaDataProvider listener = mThumbInfoListener;
        if (listener == null) {
            // The metadata listener is created once on the first thumbnail load and reused for
            // later loads.
            listener = new ThumbnailSupport.VideoViewThumbInfoListener(mVideoView);
            mThumbInfoListener = listener;
        }

        for (ThumbnailProvider provider : mThumbSelectors) {
            provider.loadThumbnails(thumbnails, listener);
        }

        postRefreshComponents(); // We have to refresh components at the moment.
    }

    @Override
    protected void onClosedCaptionDetected(int ccSerialNumber) {
        // Each closed-caption selector gets the detected channel added, then a refresh is posted.
        super.onClosedCaptionDetected(ccSerialNumber);

        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).addClosedCaption(ccSerialNumber);
            }
        }

        postRefreshComponents(); // We have to refresh components at the moment.
    }

    @Override
    protected void onClosedCaptionSwitched(int ccSerialNumber) {
        super.onClosedCaptionSwitched(ccSerialNumber);

        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).removeClosedCaption(ccSerialNumber);
            }
        }
    }

    @Override
    protected void onDebugModeChanged(boolean enabled) {
        // Debug views update through the refresh, and the timer restarts when debug mode turns on.
        super.onDebugModeChanged(enabled);

        refreshComponents();
        if (enabled) {
            startUpdateDebugRenders();
        }
    }

    @Override
    protected void onBufferStateChanged(boolean buffering) {
        super.onBufferStateChanged(buffering);

        refreshComponents();
    }

    @Override
    protected void onConnectionChanged(MediaConnection connection, boolean connectionEnabled) {
        super.onConnectionChanged(connection, connectionEnabled);

        // The connection state is part of the keep-bar rule, so it is recomputed here before
        // refreshing.
        setKeepControlBar(mRequestedKeepControlBar); // Update the value.
        refreshComponents();
    }

    @Override
    protected void onConnectionStatusUpdated() {
        super.onConnectionStatusUpdated();

        refreshComponents();
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);

        refreshComponents();
    }

    @Override
    protected void onFullScreenSystemUiEnabled() {
        // Wraps this controller in a visibility controller added once to the control bars; later
        // calls only mark it supported again.
        super.onFullScreenSystemUiEnabled();

        DefaultVisibilityController bar = mFullScreenSystemUiControlBar;
        if (bar == null) {
            bar = new DefaultVisibilityController(this);
            bar.setSupported(true);
            addControlBar(bar);
            mFullScreenSystemUiControlBar = bar;

        } else {
            bar.setSupported(true);
        }
    }

    @Override
    protected void onFullScreenSystemUiDisabled() {
        super.onFullScreenSystemUiDisabled();

        DefaultVisibilityController bar = mFullScreenSystemUiControlBar;
        if (bar != null) {
            bar.setSupported(false);
        }
    }

    @Override
    protected void onControllerStateChanged(int newState) {
        super.onControllerStateChanged(newState);

        refreshComponents();
    }

    @Override
    protected void onScreenOrientationChanged(boolean landscape) {
        super.onScreenOrientationChanged(landscape);

        refreshComponents();
    }

    @Override
    protected void onAdStitchingStart(AdStitchingInfo info) {
        // Bars are hidden as the ad starts, and showControlBar refuses to show them until it ends.
        super.onAdStitchingStart(info);

        postRefreshComponents();
        hideControlBar();
    }

    @Override
    protected void onAdStitchingEnd() {
        super.onAdStitchingEnd();

        postRefreshComponents();
    }

    /**
     * Recomputes all flags and XORs them with the previous word. Example: the first run sees
     * FLAG_INITIALIZED change, so changed becomes -1 and every condition applies; later, if only
     * buffering flips, only conditions depending on that bit are reapplied.
     */
    protected void onRefreshComponents() {
        refreshPlayNextView();

        long previousFlags = mCurrentFlags;
        mCurrentFlags = 0;
        onUpdateFlags(); // Gather flags.
        long currentFlags = mCurrentFlags;

        long changedFlags = previousFlags ^ currentFlags;
        if ((FLAG_INITIALIZED & changedFlags) != 0) { // Check if it's first-time initialization.
            changedFlags = -1;
        }

        // Update components if state changed.
        if (changedFlags != 0) {
            // The closed caption view is hidden whenever subtitles exist, overriding its own
            // condition, but only on refreshes where some flag changed.
            for (Map.Entry<View, TagProperties> entry : mTagProperties.entrySet()) {
                View view = entry.getKey();
                TagProperties properties = entry.getValue();
                properties.apply(view, currentFlags, changedFlags);
                // Hide the closed caption view when built-in subtitles exist.
                if (view.getId() == R.id.m_closed_caption && hasSubtitles()) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // Update seek bar state.
        ControllerInfo state = mSeekState;
        // These three fields select the branches of updateSeekState, so they are set before it
        // runs.
        state.supportsSeek = getFlags(FLAG_IN_PLAYBACK_STATE);
        state.supportsFullScreen = getFlags(FLAG_IS_COMPLETED); // supportsFullScreen holds the completed state.
        state.supportsBitrate = getFlags(FLAG_IS_LIVE); // supportsBitrate holds the live state.
        updateSeekState(getCurrentPosition()); // Update controller info with position.
    }

    private void refreshPlayNextView() {
        updatePlayNextView(getCurrentPosition());
    }

    @Override
    protected void onID3DataStreamUpdate(long startTime, long endTime, byte[] parseData, int dataSize) {
        super.onID3DataStreamUpdate(startTime, endTime, parseData, dataSize);

        // Unparsable or empty payloads produce no tag; names other than the two constants are
        // ignored.
        VCIDTag tag = parseID3DataMap(parseData);
        if (tag != null) {
            if (ID3_TAG_USER_NAME_OVERLAY.equalsIgnoreCase(tag.name)) {
                onVCIDUserNameOverlayDetected(tag);

            } else if (ID3_TAG_KILL_USER_SESSION.equalsIgnoreCase(tag.name)) {
                onVCIDKillUserSessionDetected(tag);
            }
        }
    }

    /**
     * A tag equal to the last one handled is ignored. An intercepting listener returning true
     * skips the default; otherwise start or keep shows the overlay and stop hides it, and any
     * other status changes nothing.
     */
    protected void onVCIDUserNameOverlayDetected(VCIDTag vcidTag) {
        if (mLastVCIDTag != null && mLastVCIDTag.equals(vcidTag)) {
            return;
        }

        mLastVCIDTag = vcidTag;

        if (mOnVCIDDetectedListener != null && mOnVCIDDetectedListener.onUserNameOverlayDetected(vcidTag)) {
            // Intercepted.
            return;
        }

        if ("start".equalsIgnoreCase(vcidTag.status) || "keep".equalsIgnoreCase(vcidTag.status)) {
            showUsernameOverlay();
        }

        if ("stop".equalsIgnoreCase(vcidTag.status)) {
            hideUsernameOverlay();
        }
    }

    /**
     * Same deduplication and interception as the overlay handler. The session ends only for a
     * start or keep status whose data matches the configured overlay id, unless the kill-session
     * listener handles it.
     */
    protected void onVCIDKillUserSessionDetected(VCIDTag tag) {
        if (mLastVCIDTag != null && mLastVCIDTag.equals(tag)) {
            return;
        }

        mLastVCIDTag = tag;

        if (mOnVCIDDetectedListener != null && mOnVCIDDetectedListener.onKillUserSessionDetected(tag)) {
            // Intercepted.
            return;
        }

        if (isShownStatus(tag) && TextUtils.equals(tag.data, getUserOverlayId())) {
            VCIDKillSessionListener listener = mOnVCIDKillSessionListener;
            boolean handled = listener != null && listener.handleKillSession(tag);
            if (!handled) {
                killUserSession();
            }
        }
    }

    /**
     * Start and keep are the statuses treated as active, compared case-insensitively.
     */
    private boolean isShownStatus(VCIDTag tag) {
        return "start".equalsIgnoreCase(tag.status) || "keep".equalsIgnoreCase(tag.status);
    }

    protected boolean isShowUsernameOverlay() {
        return mShowUsernameOverlay;
    }

    /**
     * Each change refreshes so views bound to FLAG_IS_USERNAME_OVERLAY update.
     */
    protected void showUsernameOverlay() {
        mShowUsernameOverlay = true;
        refreshComponents();
    }

    protected void hideUsernameOverlay() {
        mShowUsernameOverlay = false;
        refreshComponents();
    }

    /**
     * Default kill action releases the media; subclasses may override it.
     */
    protected void killUserSession() {
        releaseMedia();
    }

    /**
     * The builder is created on first use and reused. Null or empty data returns null, as does a
     * configuration failure, which is logged; missing keys leave the matching tag fields null.
     */
    protected VCIDTag parseID3DataMap(byte[] parseData) {
        try {
            if (parseData != null && parseData.length > 0) {
                if (mDocumentBuilder == null) {
                    mDocumentBuilder = createDocumentBuilder();
                }

                Map<String, String> map = MediaUtil.parseXmlToMap(mDocumentBuilder, parseData);
                if (map != null) {
                    VCIDTag tag = new VCIDTag(map.get("name"), map.get("type"), map.get("data"), map.get("status"));
                    return tag;
                }
            }

        } catch (ParserConfigurationException e) {
            Logger.warn(TAG, "Failed to parse Id3 data: " + e);
        }

        return null;
    }

    protected static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        // Comments are dropped, whitespace between elements ignored, and CDATA merged into
        // adjacent text.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setCoalescing(true);
        // The ID3 payload comes from the stream, so do not resolve DTDs or entities.
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Feature not supported by this parser.
        }
        return factory.newDocumentBuilder();
    }

    /**
     * Commits immediately, so views bound to the overlay-message key update now.
     */
    public void setUserOverlayMsg(CharSequence msg) {
        editTexts().setUserOverlayMessage(msg).commit();
    }

    public void setUserOverlayId(CharSequence userOverlayId) {
        mUserOverlayId = userOverlayId;
    }

    /**
     * Goes through editTexts, which also puts the shared editor into edit mode.
     */
    public CharSequence getUserOverlayMs() {
        return editTexts().getUserOverlayMessage();
    }

    public CharSequence getUserOverlayId() {
        return mUserOverlayId;
    }

    public VCIDDetectedListener getOnID3DetectedListener() {
        return mOnVCIDDetectedListener;
    }

    public void setOnID3DetectedListener(VCIDDetectedListener listener) {
        this.mOnVCIDDetectedListener = listener;
    }

    public VCIDKillSessionListener getOnVCIDKillSessionListener() {
        return mOnVCIDKillSessionListener;
    }

    public void setOnVCIDKillSessionListener(VCIDKillSessionListener listener) {
        this.mOnVCIDKillSessionListener = listener;
    }

    public void setOnRetryListener(RetryListener listener) {
        this.mOnRetryListener = listener;
    }

    public void setAdStitchingFullScreenClickable(boolean adStitchingFullScreenClickable) {
        this.mAdStitchingFullScreenClickable = adStitchingFullScreenClickable;
    }


    /**
     * Default listener opens the ad's click-through URL with ACTION_VIEW; an empty URL does
     * nothing. Setting null disables the see-more path entirely.
     */
    private AdStitchingClickListener mOnAdStitchingClickListener = new AdStitchingClickListener(){

        @Override
        public void onAdStitchingClicked(AdStitchingInfo info) {
            if (info != null && !TextUtils.isEmpty(info.getClickThroughUrl())) {
                Uri uri = Uri.parse(info.getClickThroughUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        }
    };

    public void setOnAdStitchingClickListener(AdStitchingClickListener listener) {
        this.mOnAdStitchingClickListener = listener;
    }

    /**
     * Returning true from either method suppresses the controller's default handling of that tag.
     */
    public interface VCIDDetectedListener {

        boolean onUserNameOverlayDetected(VCIDTag vcidTag);

        boolean onKillUserSessionDetected(VCIDTag vcidTag); 
    }

    /**
     * Returning true means the session kill was handled and killUserSession is not called.
     */
    public interface VCIDKillSessionListener {

        boolean handleKillSession(VCIDTag vcidTag);
    }

    public interface UserOverlayProvider {

        VCIDFrameLayout.OverlayConfigurator getUserOverlayConfigurator();
    }

    public interface VodGoLiveClickListener {

        void onVodGoLiveClicked();
    }

    /**
     * getNextTitle is asked on each position update near the end; onPlayNext returning true makes
     * the controller show loading.
     */
    public interface PlayNextListener {

        String getNextTitle(MediaRequest current);

        boolean onPlayNext(String nextTitle);
    }

    public interface RetryListener {

        /**
         * Performs retry operation, if this method was overridden and return
         * true, that means do not execute default retry operation which calls
         * resumeMedia() method.
         *
         * @param controller the controller requesting the retry.
         * @return Returns true if override, otherwise false.
         * @see CommonVideoController#retry()
         */
        boolean onRetry(CommonVideoController controller);
    }

    public interface AdStitchingClickListener {
        void onAdStitchingClicked(AdStitchingInfo info);
    }

    /**
     * Returning true ends back() with the press handled before any fullscreen or activity
     * handling.
     */
    public interface BackPressedListener {
        boolean onBackPressed();
    }

}
