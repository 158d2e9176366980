/*
 * TextSwitcher that builds its text views itself, either from a layout named by the
 * textViewLayoutId attribute or as a plain centred single-line white-on-black TextView, and slides
 * text vertically between them. setAnimation installs the factory as well as the animations, so
 * the views exist only after it runs.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garlavo.android.nlwidgetkit.R;

public class NLTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * -1 means no custom layout, the value kept when no attributes or no value for it are given.
     */
    private int mTextViewLayoutId = -1;

    public NLTextSwitcher(Context context) {
        super(context);
        initStyleable(context, null);
    }

    public NLTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyleable(context, attrs);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // read the styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLTextSwitcher, 0, 0);
        if (a.hasValue(R.styleable.NLTextSwitcher_textViewLayoutId)) {
            mTextViewLayoutId = a.getResourceId(R.styleable.NLTextSwitcher_textViewLayoutId, -1);
        }
        a.recycle();
    }

    @Override
    public View makeView() {
        if (mTextViewLayoutId == -1) {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER);
            t.setMaxLines(1);
            t.setPadding(15, 15, 15, 15);
            t.setTextColor(Color.WHITE);
            t.setTextSize(16);
            t.setBackgroundColor(Color.BLACK);
            return t;
        } else {
            // Inflated against this switcher for its layout parameters but not attached, as the
            // switcher adds the view itself.
            return LayoutInflater.from(getContext()).inflate(mTextViewLayoutId, this, false);
        }
    }

    public CharSequence getCurrentText() {
        // The current view must be a TextView, so a custom layout's root has to be one or this
        // cast fails.
        TextView textView = (TextView) getCurrentView();
        return textView.getText();
    }

    public void setAnimation(final long duration) {
        this.setFactory(this);
        // New text rises from 120 px below its place while the old text leaves 120 px upward, both
        // over the same duration.
        Animation animationIn = new TranslateAnimation(0, 0, 120, 0);
        animationIn.setDuration(duration);
        animationIn.setInterpolator(new AccelerateDecelerateInterpolator());
        Animation animationOut = new TranslateAnimation(0, 0, 0, -120);
        animationOut.setDuration(duration);
        animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
        setInAnimation(animationIn);
        setOutAnimation(animationOut);
    }
}
