package com.garlavo.android.chromecast;

/**
 * The factory which creates the {@link NLCastManager} instance.
 * <p/>
 * Developer can implement this interface to provide a custom NLCastManager.
 */
public interface NLCastFactory
{
    /**
     * Creates the {@link NLCastManager}.
     *
     * @return The manager.
     */
    NLCastManager createCastManager();
}
