package com.garlavo.media.core.multivideo.helper.mode;

import android.content.res.TypedArray;
import android.view.MotionEvent;

import com.garlavo.media.core.multivideo.NLMultiModeVideoView;

import java.util.List;

/**
 * Arranges the video views of a multi videos layout for one layout mode.
 */
public interface IMultiVideosLayoutModeHelper {

    /**
     * Mode value meaning no layout mode, passed to exit when the helper is destroyed.
     */
    int MULTI_VIDEOS_LAYOUT_MODE_NONE = -1;

    /**
     * Enter current layout mode helper.
     */
    void enter(int preMode);

    /**
     * Exit current layout mode helper.
     */
    void exit(int newMode);

    /**
     * whether this layout mode helper is activated or not
     */
    boolean activated();

    /**
     * Release the resources held by this layout mode helper.
     */
    void destroy();

    /**
     * Initialize layout mode related attributes.
     */
    void initAttrs(TypedArray ta);

    /**
     * Id of the layout mode handled by this helper.
     */
    int getLayoutModeId();

    /**
     * All video views of this layout mode.
     */
    List<NLMultiModeVideoView> getVideoViews();

    /**
     * Handle a click, return whether it was consumed.
     */
    boolean onClick(MotionEvent e);

    /**
     * Handle a double click, return whether it was consumed.
     */
    boolean onDoubleClick(MotionEvent e);

    /**
     * Lets the helper consume a touch event before it is dispatched to the children.
     */
    boolean dispatchTouchEvent(MotionEvent event);

}
