/*
 * Closed-caption overlay. postSample queues text samples tagged with a dts. updatePosition drains
 * every sample due at the playback position and parses each into mContent. onDraw lays that
 * content out on a grid 32 columns wide, centred horizontally, with rows one sixteenth of the view
 * height. The queue is shared under its own lock, while mContent and the paints are touched only
 * by parsing, layout and drawing.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class CCRenderView extends View implements ClosedCaptionRender {

    private Paint mTextPaint = null;
    private Paint mBackPaint = null;
    private Rect mTextRect = new Rect();
    private CCContent mContent = new CCContent();
    /**
     * Starts at 24 and is replaced on the first size change.
     */
    private int mTextSize = 24;
    private Rect mClipRect  = new Rect();
    /**
     * Pixel width of 32 monospace characters; column offsets are scaled from it.
     */
    private int mChar32Width = 0;
    private int mTextHeight = 0;
    private int mLineSpace = 0;
    /**
     * Share of the view width that a full 32-column line should cover.
     */
    private double mFontRatio = 0.7;


    public CCRenderView(Context context) {
        super(context);
        init();
    }

    public CCRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void calcTextSize(){
        mTextPaint.setTextSize(mTextSize);
        // The 0.9 rounds fractional widths up instead of truncating them.
        mChar32Width = (int) (mTextPaint.measureText("ABCDEFGHIJKLMNOPQRSTUVWXYZ123456") + 0.9);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTextHeight = (int) (Math.ceil(fm.bottom - fm.top) + 0.9);
        // Example: a text height of 33 gives a line space of 6, which drawCCText uses to place the
        // baseline.
        mLineSpace = mTextHeight/5;
    }

    private void init(){

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.MONOSPACE);
        calcTextSize();

        mBackPaint = new Paint();
        mBackPaint.setColor(Color.BLACK);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a width of 1280 gives 1280 * 0.7 / 32 = 28 as the text size.
        mTextSize = (int)(w * mFontRatio / 32);
        calcTextSize();
    }

    @Override
    public void reset() {

        // Queued samples are dropped before the current content is cleared, so a pending sample
        // cannot return the old captions.
        synchronized (mCCSamples){
            mCCSamples.clear();
        }

        mContent.reset();
        renderCC(null);
    }

    private class CCText{

        public int row = 0;
        public int col = 0;
        public String text = "";

        public CCText(int row, int col, String text){

            set(row, col, text);
        }

        public void set(int row, int col, String text){
            this.row = row;
            this.col = col;
            this.text = text;
        }
    }


    /**
     * Parsed state of one caption sample: the roll-up line and its scroll step, plus the static
     * lines and how many lines to keep.
     */
    private class CCContent{

        public boolean isRollup = false;
        public int ruTimes = -1;
        public int keepLines = -1;
        public CCText ruLine = null;
        public LinkedList<CCText> ccLines = new LinkedList<>();


        public void reset(){

            isRollup = false;
            ruTimes = -1;
            ruLine = null;
            keepLines = -1;
            ccLines.clear();
        }
    }


    private class CCSample{

        public long dts = 0;
        public String ccTexts = "";

        public CCSample(long dts, String ccTexts){

            set(dts, ccTexts);
        }

        public void set(long dts, String ccTexts){
            this.dts = dts;
            this.ccTexts = ccTexts;
        }
    }

    /**
     * FIFO of pending samples, locked because postSample and updatePosition may run on different
     * threads.
     */
    private LinkedList<CCSample> mCCSamples = new LinkedList<>();

    private CCText obtainCCText(int row, int col, String text){

        return new CCText(row, col, text);
    }

    private CCSample obtainCCSample(long dts, String ccTexts){

        return new CCSample(dts, ccTexts);
    }

    @Override
    public void postSample(long dts, String ccTexts) {

        synchronized (mCCSamples){
            mCCSamples.add(obtainCCSample(dts, ccTexts));
        }
    }

    @Override
    public void updatePosition(long pos) {
        // Only the head is examined, so a later sample with a smaller dts waits behind it. Each
        // renderCC resets mContent, so only the last due sample remains visible.
        while(true){
            String ccRender = null;
            boolean hasSample = false;
            synchronized (mCCSamples){
                if(mCCSamples.size() > 0){
                    CCSample sample = mCCSamples.get(0);
                    if(sample.dts <= pos){
                        ccRender = sample.ccTexts;
                        mCCSamples.remove(0);
                        hasSample = true;
                    } else {
                        ccRender = null;
                    }

                } else {
                    ccRender = null;
                }
            }
            if(hasSample){
                // Rendering happens after the lock is released, so postSample is never blocked
                // while text is parsed.
                renderCC(ccRender);
            } else {
                break;
            }
        }
    }

    private void renderCC(String strCC){

        mContent.reset();

        if(strCC != null && strCC.length() > 0){
            boolean isError = false;

            // Each line reads "kind,keep,times,row,col|text", where kind "*" marks the roll-up
            // line and "." a static line. Lines without a non-empty prefix or with fewer than five
            // fields are ignored.
            String[] strArray = strCC.split("\n");

            if(strArray != null){
                for (int i = 0; i < strArray.length; i++) {
                    String line = strArray[i];
                    line.trim();
                    if(line.length() > 0){
                        int pos = line.indexOf("|");
                        if(pos > 0){
                            String[] strParams = line.substring(0, pos).split(",");
                            if(strParams.length >= 5){
                                // Each line overwrites keepLines, so the last parsed line's value
                                // wins.
                                mContent.keepLines = Util.String2int(strParams[1]);
                                int row = Util.String2int(strParams[3]);
                                int col = Util.String2int(strParams[4]);
                                String text = line.substring(pos + 1);
                                // Example: col 0 with text "   HI" becomes col 3 and text "HI".
                                if(col == 0){
                                    // leading spaces become the column offset
                                    for (int k = 0; k < text.length(); k++) {
                                        if(text.charAt(k) == ' ') {
                                            col++;
                                        } else {
                                            break;
                                        }
                                    }

                                    if(col > 0){
                                        text = text.substring(col);
                                    }
                                }

                                CCText ccText = obtainCCText(row, col, text);

                                // A row or column of -1 aborts parsing, and the check below then
                                // discards the whole sample.
                                if(ccText.row == -1 || ccText.col == -1){
                                    isError = true;
                                    break;
                                }

                                if(strParams[0].equalsIgnoreCase("*")){
                                    mContent.isRollup = true;
                                    mContent.ruTimes = Util.String2int(strParams[2]);
                                    mContent.ruLine = ccText;

                                } else if(strParams[0].equalsIgnoreCase(".")){
                                    mContent.ccLines.add(ccText);
                                }
                            }
                        }
                    }
                }
            }

            // Content without a keep count, or a roll-up without a scroll step, is discarded so
            // onDraw never sees a partial state.
            if(isError || (mContent.keepLines == -1) || (mContent.isRollup && mContent.ruTimes == -1)){
                mContent.reset();
            }

            invalidate();

        } else {
            invalidate();
        }
    }

    private void drawCCText(Canvas canvas, CCText ccText, int startX, int startY){

        // The background is padded by one text size beyond the text, and the text is inset by half
        // of that.
        int width = (int)(mTextPaint.measureText(ccText.text) + mTextSize);
        int startPosX = startX + ccText.col * mChar32Width / 32;
        mTextRect.set(0, 0, width, mTextHeight);
        mTextRect.offsetTo(startPosX, startY);

        canvas.drawRect(mTextRect, mBackPaint);

        canvas.drawText(ccText.text,
                startPosX + mTextSize/2,
                startY + mTextHeight - (3 *mLineSpace)/2,
                mTextPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a height of 480 gives a line height of 30 and a top offset of (480 - 450) / 2 =
        // 15, centring 15 rows.
        int startX = (getWidth() - mChar32Width)/2;
        int lineHeight = (int)(getHeight()/16.0);
        int startPosY = (getHeight() - 15*lineHeight)/2;

        int startLine = 0;
        if(!mContent.ccLines.isEmpty()) {
            startLine = mContent.ccLines.get(0).row;
        }

        // isRollup is set together with ruLine, so ruLine is not null here.
        if(mContent.isRollup && mContent.ruTimes < 16) {
            startLine = mContent.ruLine.row;
        }

        if(mContent.isRollup) {
            // In roll-up mode the visible line count is taken from the static lines present, not
            // from the parsed keep value.
            mContent.keepLines = mContent.ccLines.size();
        }

        int startPosYTemp = startLine * lineHeight + startPosY;

        // The clip limits drawing to the kept lines, so any part of the roll-up line shifted above
        // the clip top is cut off.
        if(mContent.isRollup && mContent.keepLines > 0) {
            mClipRect.set(0, 0, getWidth(), mContent.keepLines * mTextHeight);
            mClipRect.offsetTo(0, startPosYTemp);

            canvas.clipRect(mClipRect);
        }

        if(mContent.isRollup && mContent.ruTimes < 10) {
            // Example: ruTimes 5 with a text height of 30 lifts the roll-up line by 15 px; from 10
            // upward it is not drawn.
            startPosYTemp =  startPosYTemp - ((mContent.ruTimes) * mTextHeight)/10;
            drawCCText(canvas, mContent.ruLine, startX, startPosYTemp);

            startPosYTemp += mTextHeight;
        }

        // Static lines stack below at text-height steps, so only the first line's row affects
        // their position.
        for (int i = 0; i < mContent.ccLines.size() ; i++) {
            drawCCText(canvas, mContent.ccLines.get(i), startX, startPosYTemp);

            startPosYTemp += mTextHeight;
        }
    }
}
