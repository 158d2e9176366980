/*
 * Draws the current subtitle over the video. postSample turns each incoming sample into a single
 * current sample, stored under the view's lock, and posts an invalidate through mHandler. onDraw
 * copies that sample and the video size under the same lock. It then draws either a bitmap scaled
 * from video coordinates to the view, or HTML text laid out centered near the bottom with an
 * optional rounded background behind each line. Styling is staged in SubtitleConfigurator and
 * applied to the text paint only on commit, which also switches the layer type for the emboss edge
 * styles.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.VideoClosedCaptionDrawer;
import com.garlavo.media.control.compat.ViewLayerType;

public class SubtitleRenderView extends View implements SubtitleRender {
    /**
     * Horizontal and vertical padding, in pixels, added around each text line's background
     * rectangle.
     */
    private static final int mXMargin = 20;
    private static final int mYMargin = 5;
    /**
     * One rectangle shared by every instance and reused for each background line to avoid
     * allocating during onDraw, which runs on the UI thread.
     */
    private static final RectF TEMP_RECT = new RectF();

    public static final VideoClosedCaptionDrawer.ShadowStyle DROP_SHADOW = new VideoClosedCaptionDrawer.ShadowStyle(0.1f, 2, 2, 0xff000000);
    public static final VideoClosedCaptionDrawer.ShadowStyle OUTLINE_SHADOW = new VideoClosedCaptionDrawer.ShadowStyle(3, 0, 0, 0xff000000);
    public static final EmbossMaskFilter RAISED_FILTER;
    public static final EmbossMaskFilter DEPRESSED_FILTER;

    static {
        float[] RAISED_LIGHT = {1, 1, 1};
        RAISED_FILTER = new EmbossMaskFilter(RAISED_LIGHT, 0.4f, 6f, 3.5f);
        float[] DEPRESSED_LIGHT = {0, -1, 0.5f};
        DEPRESSED_FILTER = new EmbossMaskFilter(DEPRESSED_LIGHT, 0.8f, 15f, 1f);
    }

    /**
     * Fluent builder whose setters only store values. Nothing reaches the paint until commit calls
     * onConfigurationChanged, which reads these package-private fields directly.
     */
    public static class SubtitleConfigurator {
        public static final int TEXT_EDGE_NORMAL = 0;

        public static final int TEXT_EDGE_DROP_SHADOW = 1;

        public static final int TEXT_EDGE_OUTLINE = 2;

        public static final int TEXT_EDGE_DEPRESSED = 3;

        public static final int TEXT_EDGE_RAISED = 4;

        /**
         * 文字颜色
         */
        int textColor = Color.WHITE;

        /**
         * 文字字体风格
         */
        Typeface textTypeface = Typeface.DEFAULT;

        /**
         * 文字边缘
         */
        int textEdge = 0;
        /**
         * 背景颜色
         */
        int backgroundColor = Color.TRANSPARENT;

        /**
         * 文字大小 - 默认-1. 指使用字幕默认大小
         */
        float textSize = -1;

        private final SubtitleRenderView mRenderView;

        public SubtitleConfigurator(SubtitleRenderView renderView) {
            mRenderView = renderView;
        }

        public SubtitleConfigurator setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public SubtitleConfigurator setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SubtitleConfigurator setTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        public SubtitleConfigurator setTextEdge(int textEdge) {
            this.textEdge = textEdge;
            return this;
        }

        public SubtitleConfigurator setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * With a null render view, commit does nothing and the stored values are never applied.
         */
        public void commit() {
            if (null != mRenderView) {
                mRenderView.onConfigurationChanged();
            }
        }
    }

    /**
     * Holds either a bitmap with its position and size in video coordinates, or a text string with
     * zero geometry. codec keeps the format code so onDraw can choose the matching branch.
     */
    private class SubtitleSample {
        public int codec = 0;
        public Bitmap bitmap = null;
        public String text = null;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;

        public SubtitleSample(int codec, Bitmap bitmap, int x, int y, int width, int height) {
            this.codec = codec;
            this.bitmap = bitmap;
            this.text = null;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public SubtitleSample(int codec, String text) {
            this.codec = codec;
            this.bitmap = null;
            this.text = text;
            this.x = 0;
            this.y = 0;
            this.width = 0;
            this.height = 0;
        }
    }

    /**
     * One configurator per view, so settings staged through getConfiguration persist across
     * commits.
     */
    private final SubtitleConfigurator mConfigurator = new SubtitleConfigurator(this);
    private final Paint mBackgroundPaint = new Paint();

    /**
     * Built while the view is constructed, so it posts to the constructing thread's looper.
     * postSample relies on it to move invalidation onto that thread.
     */
    private Handler mHandler = new Handler();
    private SubtitleSample mCurrentSample = null;
    /**
     * Pixel buffer reused between bitmap samples. It is replaced only when a larger sample arrives
     * and never shrinks.
     */
    private int[] mColors = null;
    /**
     * Guarded by this lock. Zero means the size is unknown, and onDraw then uses the canvas size,
     * so bitmap coordinates scale by 1.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private TextPaint mTextPaint = null;

    public SubtitleRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SubtitleRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleRenderView(Context context) {
        super(context);
        init();
    }

    /**
     * Defaults hold until a commit or onSizeChanged overrides them. The text size of 24 is
     * replaced as soon as the view gets a size, unless a configured size is set.
     */
    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(24);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID);
        mTextPaint.setMaskFilter(blurMaskFilter);
        mTextPaint.setShadowLayer(5, 5, 5, Color.BLACK);
    }

    /**
     * 获取字幕配置器
     *
     * @return 配置器
     */
    public SubtitleConfigurator getConfiguration() {
        return mConfigurator;
    }

    /**
     * 当配置器发生配置变化
     */
    /* package */void onConfigurationChanged() {
        // A textSize of -1 keeps the current size, which is 24 or the width-derived size from
        // onSizeChanged.
        mTextPaint.setColor(mConfigurator.textColor);
        if (mConfigurator.textSize != -1) {
            mTextPaint.setTextSize(mConfigurator.textSize);
        }

        mTextPaint.setTypeface(mConfigurator.textTypeface);
        mBackgroundPaint.setColor(mConfigurator.backgroundColor);

        onTextEdgeInvalid();
        invalidate();
    }

    /**
     * Two independent switches. The first picks the shadow: drop, outline, or none, and raised and
     * depressed fall into the none default. The second picks the emboss filter and layer. For
     * example, TEXT_EDGE_RAISED gets no shadow, a software layer and RAISED_FILTER. Every other
     * edge clears the mask filter, which also removes the blur filter set in init.
     */
    private void onTextEdgeInvalid() {
        final Paint textPaint = mTextPaint;
        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_DROP_SHADOW:
                VideoClosedCaptionDrawer.ShadowStyle.apply(textPaint, DROP_SHADOW);
                break;
            case SubtitleConfigurator.TEXT_EDGE_OUTLINE:
                VideoClosedCaptionDrawer.ShadowStyle.apply(textPaint, OUTLINE_SHADOW);
                break;
            case SubtitleConfigurator.TEXT_EDGE_NORMAL:
            default:
                VideoClosedCaptionDrawer.ShadowStyle.apply(textPaint, null);
                break;
        }

        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_DEPRESSED:
                setHardwareAccelerated(false);
                textPaint.setMaskFilter(DEPRESSED_FILTER);
                break;
            case SubtitleConfigurator.TEXT_EDGE_RAISED:
                setHardwareAccelerated(false);
                textPaint.setMaskFilter(RAISED_FILTER);
                break;
            case SubtitleConfigurator.TEXT_EDGE_NORMAL:
            case SubtitleConfigurator.TEXT_EDGE_DROP_SHADOW:
            case SubtitleConfigurator.TEXT_EDGE_OUTLINE:
            default:
                setHardwareAccelerated(true);
                textPaint.setMaskFilter(null);
                break;
        }
    }

    /**
     * Compares with the current layer type first, so repeated commits with the same edge leave the
     * layer untouched.
     */
    private void setHardwareAccelerated(boolean isHardware) {
        final int newLayerType = isHardware ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE;
        final int currentLayType = ViewLayerType.getLayerType(this);
        if (newLayerType != currentLayType) {
            ViewLayerType.setLayerType(this, newLayerType, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Without a configured size, text scales with view width, for example a width of 1920
        // gives 1920/48 = 40 px.
        final float textSize = (mConfigurator.textSize != -1) ? mConfigurator.textSize
                : (float) w / 48;
        mTextPaint.setTextSize(textSize);
    }

    @Override
    public void videoSizeChanged(int w, int h) {
        // Guarded by the same lock that onDraw uses to read the size.
        synchronized (this) {
            mVideoWidth = w;
            mVideoHeight = h;
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            mCurrentSample = null;
        }

        // render is called directly here, unlike postSample, which goes through mHandler.
        render();
    }

    @Override
    public void postSample(int format, int x, int y, int width, int height, byte[] bytes,
                           int length) {
        // Format 20005 takes the bitmap branch. The three formats below take the text branch, and
        // any other format clears the subtitle.
        if ((format == 20005)) {
            // 图片字幕
            Bitmap bitmap = null;
            if (null != bytes && length > 0) {
                // RGBA bytes are converted into ARGB ints in mColors. The buffer may be larger
                // than needed, for example after a 100x20 sample the 2000 slots serve a later
                // 50x10 sample, which reads only the first 500.
                final int pixelLength = width * height;
                if (mColors == null || mColors.length < pixelLength) {
                    mColors = new int[pixelLength];
                }

                if (mColors != null) {
                    Util.convertRGBA2ARGB(width, height, bytes, mColors);
                }

                bitmap = Bitmap.createBitmap(mColors, width, height, Bitmap.Config.ARGB_8888);
            }

            // A sample with a null bitmap still replaces the previous one, so onDraw then draws
            // nothing.
            synchronized (this) {
                mCurrentSample = new SubtitleSample(format, bitmap, x, y, width, height);
            }
        } else if ((format == 20007)
            || (format == 20006)
            || (format == 20003)) {
            //文字字幕
            synchronized (this) {
                if (null != bytes && length > 0) {
                    // Only the first length bytes are converted. Empty input stores a sample with
                    // null text, which hides the previous text.
                    mCurrentSample = new SubtitleSample(format, Util.byteArray2String(bytes, length));
                } else {
                    mCurrentSample = new SubtitleSample(format, (String) null);
                }
            }
        } else {
            synchronized (this) {
                mCurrentSample = null;
            }
        }

        // Posting makes invalidate run on mHandler's thread whatever thread delivered the sample.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int canvasWidth = getWidth();
        final int canvasHeight = getHeight();

        // Skips drawing until the view has a real size, for example before layout.
        if (canvasWidth <= 1 || canvasHeight <= 1) {
            return;
        }

        final int sampleWidth;
        final int sampleHeight;
        final SubtitleSample currentSample;
        // The sample reference and size are copied under the lock, so drawing works on a
        // consistent snapshot without holding it.
        synchronized (this) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                sampleWidth = mVideoWidth;
                sampleHeight = mVideoHeight;
            } else {
                sampleWidth = canvasWidth;
                sampleHeight = canvasHeight;
            }

            currentSample = mCurrentSample;
        }

        if (null == currentSample) {
            return;
        }

        if (currentSample.codec == 20005) {
            // 图片字幕
            if (null != currentSample.bitmap) {
                // For example, a 1280x720 video on a 1920x1080 view gives a ratio of 1.5, so a
                // sample at x=100, y=600, 400x60 maps to (150,900)-(750,990).
                final float ratioW = (float) canvasWidth / sampleWidth;
                final float ratioH = (float) canvasHeight / sampleHeight;

                Rect dstRect = new Rect(
                    (int) (currentSample.x * ratioW),
                    (int) (currentSample.y * ratioH),
                    (int) ((currentSample.x + currentSample.width) * ratioW),
                    (int) ((currentSample.y + currentSample.height) * ratioH)
                );

                canvas.drawBitmap(
                    currentSample.bitmap,
                    null,
                    dstRect,
                    null
                );
            }
        } else if ((currentSample.codec == 20007)
            || (currentSample.codec == 20006)
            || (currentSample.codec == 20003)) {
            //文字字幕
            if (null != currentSample.text) {
                // Html.fromHtml collapses raw newlines, so they become <br> first, and carriage
                // returns are dropped. The sample text is rewritten in place, so later redraws of
                // the same sample find nothing left to replace.
                currentSample.text = currentSample.text.replace("\n", "<br>");
                currentSample.text = currentSample.text.replace("\r", "");
                final Spanned spanned = Html.fromHtml(currentSample.text);
                // Lays the text out across the full canvas width, centered, with a spacing
                // multiplier of 1 and no extra spacing.
                final StaticLayout layout = new StaticLayout(
                    spanned,
                    mTextPaint,
                    canvas.getWidth(),
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    0.0f,
                    true
                );
                final float textHeight = layout.getHeight();
                // Puts the text block one twentieth of the height above the bottom, for example a
                // height of 1080 and text of 80 give 1080-80-54 = 946.
                final float yPos = canvasHeight - textHeight - (canvasHeight / 20f);

                // The translation lets the background and the layout both draw in layout
                // coordinates, and restore undoes it for later drawing.
                canvas.save();
                canvas.translate(0, yPos);
                onDrawBackground(layout, canvas);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void onDrawBackground(StaticLayout layout, Canvas canvas) {
        // A background color of 0, which is transparent and the default, skips all background
        // drawing.
        if (layout.getLineCount() > 0 && mConfigurator.backgroundColor != 0) {
            for (int i = 0; i < layout.getLineCount(); i++) {
                //绘制每行字幕的背景
                TEMP_RECT.set((int) layout.getLineLeft(i) - mXMargin,
                    layout.getLineTop(i) - mYMargin,
                    (int) layout.getLineRight(i) + mXMargin,
                    layout.getLineBottom(i) + mYMargin);
                // Each line gets a rectangle from its left and right edges, truncated to int,
                // widened by the margins, and drawn with corner radius 12.
                canvas.drawRoundRect(TEMP_RECT, 12, 12,
                    mBackgroundPaint);
            }
        }
    }
}
