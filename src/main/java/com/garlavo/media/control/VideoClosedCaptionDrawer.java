/*
 * Draws closed-caption lines over video from timed text samples. A Renderer queues the samples,
 * and on each updatePosition parses the latest one that is due into a single shared Frame, then
 * notifies the view, which sets its visibility from the frame and redraws. applyStyle pushes Style
 * settings into the paints, and fitTextSize turns the view size into a text size and the row
 * geometry that onDraw uses to place each cue; a size change runs the fit again. The visibility
 * and layer type that callers request are kept apart from the values the view forces for captions
 * and emboss effects.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.compat.ViewLayerType;
import com.garlavo.media.core.ClosedCaptionRender;
import com.garlavo.media.core.Util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Closed caption draw view for the video view.
 */
public final class VideoClosedCaptionDrawer extends View {

    /**
     * Mirrors the last frame's valid flag; while true, the view is forced GONE whatever visibility
     * was requested.
     */
    private boolean captionHidden;
    private int requestedVisibility;
    private int originalLayerType;
    /**
     * True only while setHardwareAccelerated changes the layer, so the setLayerType override does
     * not record that internal change as the caller's choice.
     */
    private boolean updatingLayerType;
    private Paint layerPaint;
    private VideoView.VideoMeasure videoMeasure;

    private final Style style = new Style(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Called after every parse on the thread that called updatePosition or reset. It uses
     * super.setVisibility so that requestedVisibility keeps the caller's value.
     */
    private final Renderer renderer = new Renderer(new Renderer.Listener() {
        @Override
        public void onFrameChanged(Frame frame) {
            captionHidden = frame.valid;
            VideoClosedCaptionDrawer.super.setVisibility(frame.valid ? View.GONE : requestedVisibility);
            invalidate();
        }
    });

    // Effects

    public static final ShadowStyle DROP_SHADOW = new ShadowStyle(0.1F, 2, 2, 0xFF000000);
    public static final ShadowStyle BLUR_SHADOW = new ShadowStyle(3, 0, 0, 0xFF000000);
    public static final EmbossMaskFilter EMBOSS_FILTER;
    public static final EmbossMaskFilter SOFT_EMBOSS_FILTER;

    static {
        // light direction, ambient, specular, blur radius
        float[] lightDir = new float[]{1f, 1f, 1f};
        float light = 0.4f;
        float specular = 6f;
        float blur = 3.5f;
        EMBOSS_FILTER = new EmbossMaskFilter(lightDir, light, specular, blur);

        // light direction, ambient, specular, blur radius
        float[] lightDir1 = new float[]{0f, -1f, 0.5f};
        float light1 = 0.8f;
        float specular1 = 15;
        float blur1 = 1;
        SOFT_EMBOSS_FILTER = new EmbossMaskFilter(lightDir1, light1, specular1, blur1);
    }

    /**
     * Written by fitTextSize and read by onDraw: offsetX centers the reference text, offsetY is
     * half a sixteenth of the height, lineHeight is that sixteenth, and rowHeight is the scaled
     * height of the text.
     */
    private int offsetX, offsetY;
    private int viewWidth;
    private int baseline;
    private int lineHeight;
    private int rowHeight;

    public VideoClosedCaptionDrawer(Context context) {
        super(context);
        init(context);
    }

    public VideoClosedCaptionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoClosedCaptionDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Recorded before applyStyle can switch to a software layer, so the caller's layer type
        // can be restored later.
        originalLayerType = ViewLayerType.getLayerType(this);
        requestedVisibility = View.VISIBLE;
        this.applyStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are 0 when init runs, so the real fit happens here.
        fitTextSize(style, w, h);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (!updatingLayerType) {
            this.originalLayerType = layerType;
            this.layerPaint = paint;
        }
        super.setLayerType(layerType, paint);
    }

    @Override
    public void setVisibility(int visibility) {
        this.requestedVisibility = visibility;
        super.setVisibility(captionHidden ? View.GONE : visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VideoView.VideoMeasure videoMeasure = this.videoMeasure;
        // In mode 0 the view takes the video's measured size; any other mode, or no measure at
        // all, uses normal View measuring.
        if (videoMeasure != null && videoMeasure.getAspectRatioMode2() == 0) {
            videoMeasure.measure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(videoMeasure.getMeasuredWidth(), videoMeasure.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds serves both as the clip rectangle and as each line's background box.
        Rect bounds = tempRect;
        Frame frame = renderer.getFrame();
        int lineHeight = this.lineHeight;
        int rowHeight = this.rowHeight;

        canvas.translate(offsetX, offsetY);

        boolean hasLine;
        int preStartTime = 0;
        if (style.enabled) {
            // A cue's startTime is used as a row index. The first drawn row comes from the
            // positioned cue if it lies within 16 rows, otherwise from the first cue, and it is
            // reached in lineHeight steps.
            boolean positioned = frame.positioned && frame.row < 16;
            if (positioned) {
                hasLine = true;
                preStartTime = frame.positionedCue.startTime;
            } else if (frame.cues.isEmpty()) {
                hasLine = false;
            } else {
                hasLine = true;
                preStartTime = frame.cues.peek().startTime;
            }
            translateToRow(canvas, preStartTime, lineHeight);
            // Clips to timestamp rows, for example 3 rows × 30 px = 90 px tall and viewWidth wide.
            if (frame.timestamp > 0) {
                bounds.set(0, 0, viewWidth, (frame.timestamp * rowHeight));
                canvas.clipRect(bounds);
            }
            if (frame.positioned && frame.row < 10) {
                // Float division, so row 5 with rowHeight 30 lifts the line by 15 px before
                // drawing it and then stepping down one row.
                canvas.translate(0, -(frame.row * rowHeight) / 10F);
                drawCaptionLine(canvas, bounds, frame.positionedCue.text, rowHeight);
                translateToRow(canvas, 1, rowHeight);
            }
        } else {
            hasLine = false;
        }

        // Later cues move by their startTime gap in rowHeight steps. With lineHeight 40, rowHeight
        // 30 and start rows 12 and 14, the first line sits at 480 px and the second at 540 px,
        // measured from the offset. With style disabled the first cue is reached by its own
        // startTime instead.
        for (Cue cue : frame.cues) {
            int currentStartTime = cue.startTime;
            if (!hasLine) {
                hasLine = true;
                translateToRow(canvas, currentStartTime, lineHeight);
                preStartTime = currentStartTime;
            }
            int deltaRow = currentStartTime - preStartTime;
            translateToRow(canvas, deltaRow, rowHeight);
            drawCaptionLine(canvas, bounds, cue.text, rowHeight);
            preStartTime = currentStartTime;
        }

    }

    private static void translateToRow(Canvas canvas, int row, int rowHeight) {
        if (row != 0) {
            canvas.translate(0, row * rowHeight);
        }
    }

    private void drawCaptionLine(Canvas canvas, Rect bounds, String caption, int lineHeight) {
        // The background is only as wide as this caption's text and one row tall; the text sits on
        // the baseline fitTextSize computed.
        bounds.set(0, 0, (int) textPaint.measureText(caption), lineHeight);
        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawText(caption, 0, baseline, textPaint);
    }


    Style getConfiguration() {
        return style;
    }

    ClosedCaptionRender getRender() {
        return renderer;
    }

    void setVideoMeasure(VideoView.VideoMeasure videoMeasure) {
        this.videoMeasure = videoMeasure;
    }

    /**
     * Colours and effects are set before the fit, which uses the current size (0 before layout).
     */
    void applyStyle(Style style) {
        textPaint.setColor(style.color);
        textPaint.setTypeface(style.typeface);
        backgroundPaint.setColor(style.backgroundColor);
        this.applyEffects(style);
        fitTextSize(style, getWidth(), getHeight());
    }

    private void applyEffects(Style style) {
        Paint textPaint = this.textPaint;
        // Edge types 1 and 2 add a drop or blur shadow; any other value clears the shadow.
        switch (style.edgeType) {
            case 1:
                ShadowStyle.apply(textPaint, DROP_SHADOW);
                break;
            case 2:
                ShadowStyle.apply(textPaint, BLUR_SHADOW);
                break;
            default:
                ShadowStyle.apply(textPaint, null);
                break;
        }
        // Types 3 and 4 emboss the text on a software layer; every other type restores the
        // original layer type and drops the mask filter.
        switch (style.edgeType) {
            case 3:
                setHardwareAccelerated(false);
                textPaint.setMaskFilter(SOFT_EMBOSS_FILTER);
                break;
            case 4:
                setHardwareAccelerated(false);
                textPaint.setMaskFilter(EMBOSS_FILTER);
                break;
            default:
                setHardwareAccelerated(true);
                textPaint.setMaskFilter(null);
                break;
        }
        invalidate();
    }

    private void fitTextSize(Style style, int w, int h) {
        Paint textPaint = this.textPaint;
        // scaleMode 0 sizes text from width only; 2 sizes it from row height; other values take
        // the smaller of the two and shrink to fit.
        boolean hasDefinedScale = style.scaleMode == 2;
        boolean hasFitScale = style.scaleMode != 0;
        float textSize = style.maxScale;
        float lineHeightScale = style.lineSpacing;

        int maxLineHeight = sixteenthOf(h);
        int preferTextSize;
        if (hasDefinedScale) {
            textSize = maxLineHeight / lineHeightScale;
            preferTextSize = (int) textSize;
        } else {
            // maxScale of the width spread over the 32-character reference text: w=1280 and
            // maxScale 0.7 give 1280*0.7/32 = 28.
            preferTextSize = (int) (w * textSize / 32f);
            if (hasFitScale) {
                textSize = Math.min(preferTextSize, maxLineHeight / lineHeightScale);
                preferTextSize = (int) textSize;
            }
        }
        // shrink until the reference text fits, then scale once more for the defined mode
        boolean firstPass = true;
        int referenceLineHeight, referenceMeasureTextWidth;
        // Fit modes shrink by 1 until the reference text's width fits w and its scaled height fits
        // a sixteenth of h, stopping at 0. Mode 2 then measures once more at size × min(maxScale,
        // 1): h=720 gives 45/1.25 = 36, which then becomes (int)(36*0.7) = 25.
        while (true) {
            float currentTextSize = preferTextSize;
            textPaint.setTextSize(currentTextSize);
            referenceLineHeight = measureLineHeight(textPaint);
            referenceLineHeight = scaleBy(referenceLineHeight, lineHeightScale);
            referenceMeasureTextWidth = measureTextWidth(textPaint);
            if (!firstPass) {
                break;
            }
            if (hasFitScale && preferTextSize > 0 && (referenceMeasureTextWidth > w || referenceLineHeight > maxLineHeight)) {
                preferTextSize -= 1;
                continue;
            }
            if (!hasDefinedScale) {
                break;
            }
            int increaseTextSize = (int) (currentTextSize * Math.min(style.maxScale, 1));
            // With maxScale ≥ 1 the size is unchanged, so no extra pass runs.
            if (increaseTextSize == preferTextSize) {
                break;
            }
            preferTextSize = increaseTextSize;
            firstPass = false;
        }

        offsetX = centerOffset(w, referenceMeasureTextWidth);
        offsetY = (halfOf(maxLineHeight));
        lineHeight = (maxLineHeight);
        // Clip width, the view width less the left margin.
        viewWidth = (differenceOf(w, offsetX));
        // fontMetrics.top is negative, so this centers the glyph box in the row: rowHeight 30, top
        // -26, bottom 7 gives round(49/2) = 25.
        baseline = baselineOffset(referenceLineHeight, textPaint);
        rowHeight = (referenceLineHeight);
        invalidate();

    }

    private void setHardwareAccelerated(boolean hardwareAccelerated) {
        int hardwareLayerType = hardwareAccelerated ? originalLayerType : View.LAYER_TYPE_SOFTWARE;
        // Skipped when the layer already matches. The finally block clears the flag even if the
        // change throws.
        if (hardwareLayerType != ViewLayerType.getLayerType(this)) {
            updatingLayerType = true;
            try {
                ViewLayerType.setLayerType(this, hardwareLayerType, layerPaint);
            } finally {
                updatingLayerType = false;
            }
        }
    }

    private static final Rect tempRect = new Rect();

    private static int centerOffset(int fullSize, int innerSize) {
        return (fullSize - innerSize) / 2;
    }

    private static int measureLineHeight(Paint paint) {
        // Uses the tight ink bounds of the reference text, not the font's ascent and descent, and
        // writes to the shared tempRect.
        String text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456" ;
        paint.getTextBounds(text, 0, text.length(), tempRect);
        return tempRect.height();
    }

    private static int baselineOffset(int lineHeight, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.round((lineHeight - metrics.bottom - metrics.top) / 2.0F);
    }

    private static int measureTextWidth(Paint paint) {
        String text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456" ;
        // Adding 0.9 before truncating rounds up most fractions: 100.2 becomes 101, but 100.05
        // stays 100.
        return (int) (paint.measureText(text) +0.9f);
    }

    private static int sixteenthOf(int value) {
        // Splits the height into 16 caption rows: 720 gives 45.
        return (int) (value / 16.0f);
    }

    private static int scaleBy(int value, float factor) {
        return (int) (value * factor);
    }

    private static int halfOf(int value) {
        return (int) (value * 1.0f / 2);
    }

    private static int differenceOf(int a, int b) {
        return a - b;
    }

    /**
     * Changes to these fields reach the paints only when applyStyle runs. enabled defaults to
     * false, which makes onDraw skip the positioned cue and the clipping.
     */
    public static final class Style {
        /**
         * System
         */
        boolean enabled;

        /**
         * Styling
         */
        int edgeType;
        int color;
        int backgroundColor;
        Typeface typeface;

        /**
         * Scaling: 0 none, 2 defined by line height, other values fit to the view
         */
        int scaleMode;
        /**
         * In modes 0 and fit it is the width fraction; in mode 2 it is a multiplier capped at 1.
         */
        float maxScale;
        /**
         * Measured text height is multiplied by this to get rowHeight, and the row budget is
         * divided by it to get the text size.
         */
        float lineSpacing;

        private final VideoClosedCaptionDrawer owner;

        Style(VideoClosedCaptionDrawer owner) {
            this.edgeType = 0;
            this.color = 0xFFFFFFFF;
            this.scaleMode = 0;
            this.maxScale = 0.7f;
            this.typeface = Typeface.DEFAULT;
            this.lineSpacing = 1.25f;
            this.backgroundColor = 0xFF000000;
            this.owner = owner;
        }

        public Style() {
            this(null);
        }

    }

    public static final class ShadowStyle {
        public int color;
        public float dx;
        public float dy;
        public float radius;

        public ShadowStyle(){}

        /**
         * The arguments come in the order radius, dx, dy, color, matching Paint.setShadowLayer,
         * not the field order.
         */
        public ShadowStyle(float radius, float dx, float dy, int color) {
            this.color = color;
            this.dx = dx;
            this.dy = dy;
            this.radius = radius;
        }

        public static void apply(Paint paint, ShadowStyle style) {
            if (style != null) {
                paint.setShadowLayer(style.radius, style.dx, style.dy, style.color);
            } else {
                paint.clearShadowLayer();
            }
        }
    }

    /**
     * Samples can be posted from any thread and wait in a locked FIFO. Parsing and the listener
     * call run outside the lock.
     */
    public static final class Renderer implements ClosedCaptionRender {

        private final Frame frame;
        private final Listener listener;
        private final Queue<Sample> pendingSamples;

        public Renderer(Listener listener) {
            this.frame = Frame.obtain();
            this.pendingSamples = new LinkedList<>();
            this.listener = listener;
        }

        @Override
        public void postSample(long timeUs, String data) {
            synchronized (pendingSamples) {
                pendingSamples.add(Sample.of(timeUs, data));
            }
        }

        @Override
        public void updatePosition(long currentPosition) {
            Sample sample = null;
            synchronized (pendingSamples) {
                Queue<Sample> requests = this.pendingSamples;
                // Drains every due sample but renders only the last one: samples at 1000, 2000 and
                // 3000 with position 2500 render the 2000 text and keep 3000 queued. The stored
                // time is compared directly with currentPosition. A later-timed sample at the head
                // blocks due ones behind it.
                while (true) {
                    Sample p = requests.peek();
                    if (p == null || p.timeMillis > currentPosition) {
                        break;
                    }
                    sample = requests.poll();
                }
            }
            if (sample != null) {
                renderText(sample.text);
            }
        }

        @Override
        public void reset() {
            synchronized (pendingSamples) {
                pendingSamples.clear();
            }
            // Parsing null leaves the frame in its reset state, and the listener sees an empty,
            // invalid frame.
            renderText(null);
        }

        public Frame getFrame() {
            return frame;
        }


        private void renderText(String data) {
            Frame captionsData = this.frame;
            // The same Frame instance is parsed in place each time, so the listener and onDraw
            // always see one shared object.
            captionsData.parse(data);
            Listener listener = this.listener;
            if (listener != null) {
                listener.onFrameChanged(captionsData);
            }
        }

        public interface Listener {
            void onFrameChanged(Frame frame);
        }

        private static final class Sample {
            long timeMillis;
            String text;

            static Sample of(long time, String text) {
                return new Sample().fill(time, text);
            }

            private Sample fill(long timeMillis, String text) {
                this.timeMillis = timeMillis;
                this.text = text;
                return this;
            }

        }
    }

    public static final class Frame {
        public boolean valid;
        public boolean positioned;
        public int row;
        public Cue positionedCue;
        public int timestamp;
        public final LinkedList<Cue> cues = new LinkedList<>();

        private Frame() {
        }

        static Frame obtain() {
            return new Frame().reset2();
        }

        Frame reset2() {
            valid = false;
            positioned = false;
            // -1 in row and timestamp marks them as unset, and parse checks for that.
            row = -1;
            positionedCue = null;
            timestamp = -1;
            cues.clear();
            return this;
        }

        public void parse(String data) {
            this.reset2();
            if (data == null || data.length() == 0) {
                return;
            }
            // Each line looks like "kind,timestamp,row,start,end|text": ".,3,0,12,13|HI" appends a
            // cue on row 12. A "*" kind replaces the positioned cue, so the last one wins. Lines
            // with no '|', a '|' first, or fewer than 5 fields are skipped, and any kept line
            // overwrites timestamp.
            String[] lines = data.split("\n");
            boolean invalid = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.length() > 0) {
                    int sep = line.indexOf("|");
                    if (sep > 0) {
                        String[] ps = line.substring(0, sep).split(",");
                        if (ps.length >= 5) {
                            timestamp = (Util.String2int(ps[1]));
                            int startTime = (Util.String2int(ps[3]));
                            int endTime = (Util.String2int(ps[4]));
                            // A start or end of -1 stops parsing and discards the whole sample.
                            if (startTime == -1 || endTime == -1) {
                                invalid = true;
                                break;
                            }
                            String text = line.substring(sep + 1);
                            if (ps[0].equalsIgnoreCase("*")) {
                                positioned = (true);
                                row = (Util.String2int(ps[2]));
                                positionedCue = Cue.of(startTime, endTime, text);
                            } else if (ps[0].equalsIgnoreCase(".")) {
                                cues.add(Cue.of(startTime, endTime, text));
                            }
                        }
                    }
                }

            }
            // Parsed cues are kept only if no line failed, a timestamp was read, and any
            // positioned cue has a row; otherwise everything returns to the reset state.
            if (!invalid
                    && this.timestamp != -1
                    && (!this.positioned || this.row != -1)
                    ) {
                this.valid = false;
            } else {
                this.reset2();
            }
        }

    }

    public static final class Cue {
        public int startTime;
        public int endTime;
        public String text;

        private Cue() {
        }

        static Cue of(int startTime, int endTime, String text) {
            return new Cue().fill(startTime, endTime, text);
        }

        private Cue fill(int startTime, int endTime, String text) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
            return this;
        }

    }
}
