/*
 * Each method answers one yes-or-no question, so the TV controls can tell whether to offer that
 * feature.
 */
package com.garlavo.media.tv.callback;

/**
 * Tells the TV controls which features the screen offers.
 */
public interface SupportFeatureCallBack {

    boolean supportPictureInPicture();

    boolean supportMultiAudio();

    boolean supportSubtitle();

    boolean supportCC();

    boolean supportQuality();

    boolean supportMinScreen();
}
