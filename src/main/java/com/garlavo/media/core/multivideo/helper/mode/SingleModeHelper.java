/*
 * Runs the single-view layout mode. Entering narrows the layout's video views to one main view and
 * releases the rest. It then stretches the main view to fill the parent with audio focus and sound
 * on, and gives it the global controller. Exiting gives the default controller back. The main view
 * is kept between enter and exit, and getVideoViews reports it only while the mode is active.
 */
package com.garlavo.media.core.multivideo.helper.mode;

import android.view.ViewGroup.LayoutParams;

import com.garlavo.media.core.multivideo.NLMultiModeVideoView;
import com.garlavo.media.core.multivideo.NLMultiVideosLayout;

import java.util.ArrayList;
import java.util.List;

public class SingleModeHelper extends BasicMultiVideosLayoutModeHelper
{
    /**
     * Mode id 0; getLayoutModeId returns it and enter passes it to setMode on the main view.
     */
    public static final int MULTI_VIDEOS_LAYOUT_MODE_SINGLE = 0;

    /**
     * Set as the last step of enter and cleared in exit; it is null before the first enter.
     */
    private NLMultiModeVideoView mMainVideoView;

    public SingleModeHelper(NLMultiVideosLayout multiVideosLayout)
    {
        super(multiVideosLayout);
    }

    @Override
    public final int getLayoutModeId()
    {
        return MULTI_VIDEOS_LAYOUT_MODE_SINGLE;
    }

    @Override
    public void enter(int delay)
    {
        // Entering twice would repeat the view release and controller swap, so an already active
        // mode returns at once.
        if (activated())
        {
            return;
        }

        super.enter(delay);

        //switch mode
        List<NLMultiModeVideoView> allVideoViews = getAllVideoViews();
        List<NLMultiModeVideoView> videoViews = pickUpAppropriateVideoViews(allVideoViews);

        //release other
        releaseOtherVideoViews(allVideoViews, videoViews);

        //setup main videoView
        NLMultiModeVideoView mainVideoView = getCheckedVideoView(videoViews);
        mainVideoView.setMode(MULTI_VIDEOS_LAYOUT_MODE_SINGLE);
        mainVideoView.setSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainVideoView.setAudioFocusManageEnabled(true);
        mainVideoView.mute(false);
        mainVideoView.bringToFront();

        useGlobalVideoController(mainVideoView);
        // The main view is raised first, so raising the controller afterwards keeps it drawn above
        // the video.
        mMultiVideosLayout.getGlobalVideoController().bringToFront();

        mMainVideoView = mainVideoView;
    }

    @Override
    public void exit(int delay)
    {
        if (!activated())
        {
            return;
        }

        super.exit(delay);

        useDefaultVideoController(mMainVideoView);

        mMainVideoView = null;
    }

    @Override
    public List<NLMultiModeVideoView> getVideoViews()
    {
        List<NLMultiModeVideoView> videoViews = new ArrayList<>();
        // Gives an empty list whenever the mode is inactive or no main view has been set.
        if (activated() && mMainVideoView != null)
        {
            videoViews.add(mMainVideoView);
        }
        return videoViews;
    }
}
