package com.garlavo.media.core;

/**
 * Keys for extras passed with player requests.
 */
public class NLMediaConstants {
    /**
     * Values: String
     * @see #EXTRA_KEY_TRACE_URI
     */
    public static String EXTRA_KEY_URI = "NLPlayer.URI";

    /**
     * Values: String
     * @see #EXTRA_KEY_URI
     */
    public static String EXTRA_KEY_TRACE_URI = "NLPlayer.TRACE.URI";

    /**
     * Values: String
     */
    public static String EXTRA_KEY_POST_URI = "NLPlayer.POST.URI";

    /**
     * Shared leading part of the keys above.
     */
    private static final String NL_PLAYER_PREFIX = "NLPlayer";
}
