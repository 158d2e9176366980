/*
 * Keeps one NLCastManager per process, created lazily under double-checked locking on the class.
 */
package com.garlavo.android.chromecast;

/**
 * Entry point to the process-wide {@link NLCastManager}.
 */
public final class NLCast
{
    /**
     * Volatile, so a thread reading it outside the lock sees a fully built manager.
     */
    private static volatile NLCastManager sManager;

    private NLCast()
    {
    }

    /**
     * Returns the single cast manager, created on first use; it still needs
     * {@link NLCastManager#init} before it can cast.
     */
    public static NLCastManager getManager()
    {
        if (sManager == null)
        {
            synchronized (NLCast.class)
            {
                // Checked again inside the lock because another thread may have created the
                // manager meanwhile.
                if (sManager == null)
                {
                    sManager = new NLCastManager();
                }
            }
        }
        return sManager;
    }
}
