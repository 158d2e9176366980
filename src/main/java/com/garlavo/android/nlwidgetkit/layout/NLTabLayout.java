/*
 * Gives a TabLayout a font loaded from an asset path and lets callers recolor tab text by
 * selection state. The font path is read once from the tabFontPath attribute at construction or
 * replaced through setFontPath, and it only reaches tabs added afterwards. Each of the four addTab
 * overloads lets TabLayout build the tab view first, then initTab finds that view under the first
 * child by the tab's position and sets the typeface on its TextView children. updateTabTextColor
 * walks the same child views and gives each TextView a two-state ColorStateList.
 */
package com.garlavo.android.nlwidgetkit.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.garlavo.android.nlwidgetkit.R;

public class NLTabLayout extends TabLayout {
    /**
     * Asset-relative path of the font file; null means tabs keep the font TabLayout gives them.
     */
    private String fontPath;

    public NLTabLayout(Context context) {
        this(context, null);
    }

    public NLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyleable(context, attrs);
    }

    public NLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleable(context, attrs);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NLTabLayout);
        // getString yields null when the attribute is not set, which leaves tabs with their
        // default font.
        fontPath = typedArray.getString(R.styleable.NLTabLayout_tabFontPath);
        typedArray.recycle();
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        // Must follow super.addTab, because the tab's view only exists in the tab strip once
        // TabLayout has added it.
        initTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);
        initTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        initTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        initTab(tab);
    }

    private void initTab(Tab tab) {
        if (tab != null && fontPath != null) {
            // Tab views are looked up as children of the first child, indexed by tab position;
            // without that child there is nothing to style.
            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            if (tabStrip == null) return;
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
            int tabChildCount = tabView.getChildCount();
            // A Typeface is created from the asset on each call, so adding ten tabs reads the font
            // ten times.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = tabView.getChildAt(i);
                // Only TextView children get the font; icons and other children are left as they
                // are.
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Applies to tabs that exist at call time; tabs added later keep whatever color they get
     * elsewhere.
     */
    public void updateTabTextColor(@ColorInt int normalColor, @ColorInt int selectedColor) {
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        if (tabStrip == null) return;

        int tabCount = tabStrip.getChildCount();

        for (int i = 0; i < tabCount; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) continue;
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
            int tabChildCount = tabView.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tabView.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView)tabViewChild).setTextColor(createColorStateList(normalColor, selectedColor));
                }
            }
        }
    }

    /**
     * 用于生成ColorStateList的辅助方法
     */
    private ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int selected) {
        // ColorStateList returns the color of the first state set that matches, so selected must
        // come first: EMPTY_STATE_SET matches any state and, placed first, would hide the selected
        // color.
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        // selected
        states[0] = SELECTED_STATE_SET;
        colors[0] = selected;
        //default state
        states[1] = EMPTY_STATE_SET;
        colors[1] = normal;
        return new ColorStateList(states, colors);
    }

}
