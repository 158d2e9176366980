package com.garlavo.app.core.bean;

import android.content.Context;

import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.request.NLSPublishPointRequest;

@Deprecated
public interface VideoImpl {

    /**
     * GAME and Channel both equal 1, so getType cannot tell a game from a channel; code that
     * compares against these values has to account for that.
     */
    @interface VideoType {
        int Program = 0;
        int GAME = 1;
        int Channel = 1;
    }

    /**
     *
     * @return Id of this video
     */
    String getId();

    /**
     *
     * @return SEOName of this video
     */
    String getSeoName();

    /**
     *
     * @return Name of this video
     */
    String getName();


    /**
     * @return ImageUrl of this video
     */
    String getSmallImageUrl();

    /**
     *
     * @return BigImageUrl of this video
     */
    String getBigImageUrl();

    /**
     *
     * @return The type of this video
     */
    @VideoType
    int getType();

    /**
     *
     * @return The blackout information of this video
     */
    NLSBlackoutInfo getBlackout();

    /**
     *
     * @return Whether this video is protected by DRM(Digital Rights Management)
     */
    boolean isDRM();

    /**
     *
     * @param context
     * @return  The publishPointRequest of this video
     */
    NLSPublishPointRequest getPublishPointRequest(Context context);

    /**
     *
     * @param context
     * @return The MediaParams of this video for tracking
     */
    NLTrackingMediaParams getTrackingMediaParams(Context context);

    /**
     *
     * @return Whether the user has no Access to this video
     */
    boolean isNoAccess();
}
