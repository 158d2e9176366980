/*
 * Stacks an options panel under a sliding content layer so that sliding the content left reveals
 * the panel on the right edge. Both parts are inflated from layout resources named by the
 * contentResId and optionsResId attributes, the content inside an OverlayContentView. init adds
 * the panel before the overlay so the overlay draws on top. onLayout pins the panel to the right
 * and hands its measured width to the overlay as the farthest it may slide. open, close, reset and
 * setOnItemDraggedCallback forward to the overlay and do nothing when no content resource was
 * given.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.R;

/**
 * 访问类型：PUBLIC
 * 功能描述：实现侧滑效果的布局
 */
public class NLSwipeItem extends FrameLayout {

    /**
     * 被包含的内容容器（滑动的部分）
     */
    private OverlayContentView mOverlayContentView;
    /**
     * 背景按钮容器（固定的部分）
     */
    private View mOptionsPanel;

    public NLSwipeItem(Context context) {
        super(context);
        init(null);
    }

    public NLSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public NLSwipeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * 解析NLSwipeItem中定义的自定义属性
     */
    private void initStyleable(AttributeSet attrs) {
        // Without attributes, as from the one-argument constructor, neither part is created and
        // every public method does nothing.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.NLSwipeItem);
        if (typedArray.hasValue(R.styleable.NLSwipeItem_contentResId)) {
            int contentResId = typedArray.getResourceId(R.styleable.NLSwipeItem_contentResId, 0);
            // A resource id of 0 is not a valid resource, so no overlay is created for it.
            if (contentResId != 0) {
                mOverlayContentView = new OverlayContentView(getContext());
                mOverlayContentView.init(contentResId);
            }
        }
        if (typedArray.hasValue(R.styleable.NLSwipeItem_optionsResId)) {
            int optionsResId = typedArray.getResourceId(R.styleable.NLSwipeItem_optionsResId, 0);
            if (optionsResId != 0) {
                // Inflated with attachToRoot false so it takes layout params from this view; init
                // adds it afterwards.
                mOptionsPanel = LayoutInflater.from(getContext()).inflate(optionsResId, this, false);
            }
        }
        typedArray.recycle();
    }

    /**
     * 初始化
     */
    private void init(AttributeSet attrs) {
        initStyleable(attrs);
        // FrameLayout draws children in the order they are added, so adding the panel before the
        // overlay keeps the overlay covering it until slid.
        if (mOptionsPanel != null) {
            addView(mOptionsPanel);
        }
        if (mOverlayContentView != null) {
            addView(mOverlayContentView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindView is empty here; subclasses can override it to look up views once XML inflation
        // has finished.
        bindView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOptionsPanel != null) {
            int optionsW = mOptionsPanel.getMeasuredWidth();
            // left and right are in the parent's coordinates while child layout is local, so
            // the local width is used.
            int width = right - left;
            // Example: a width of 1080 and a panel 300 wide lays the panel out from x 780 to 1080
            // at full height.
            mOptionsPanel.layout(width - optionsW, 0, width, bottom - top);
        }
        if (mOverlayContentView != null && mOptionsPanel != null) {
            // Re-sent on each layout, so the slide limit follows the panel's current measured
            // width.
            mOverlayContentView.setScrollThreshold(mOptionsPanel.getMeasuredWidth());
        }
    }

    protected void bindView() {
    }

    /**
     * 打开按钮容器
     */
    public void open() {
        if (mOverlayContentView != null) {
            mOverlayContentView.smoothOpen();
        }
    }

    /**
     * 关闭按钮容器
     */
    public void close() {
        if (mOverlayContentView != null) {
            mOverlayContentView.smoothClose();
        }
    }

    /**
     * 按钮容器恢复默认状态
     */
    public void reset() {
        if (mOverlayContentView != null) {
            mOverlayContentView.reset();
        }
    }

    /**
     * 设置拖动回调
     */
    public void setOnItemDraggedCallback(OverlayContentView.OnItemDraggedCallback callback) {
        if (mOverlayContentView != null) {
            mOverlayContentView.setOnItemDraggedCallback(callback);
        }
    }
}
