/*
 * Supplies the Cast notification buttons and the indices of those shown in the compact
 * notification view. It chooses among three sources in a fixed priority: a delegate provider if
 * one is set, then custom actions built from action strings, then defaults built in the
 * constructor. The defaults are filled before any getter can run, so the getters fall through to
 * them when neither of the other sources is set. Action strings become NotificationAction objects
 * whose content description is the last dot-separated segment of the action.
 */
package com.garlavo.android.chromecast;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CastNotificationActionsProvider extends NotificationActionsProvider
{

    /**
     * When non-null, this overrides both the custom and the default actions in both getters.
     */
    private NotificationActionsProvider delegate;
    private List<NotificationAction> customActions;
    private int[] customCompactViewIndices;
    private List<NotificationAction> defaultActions;
    private int[] defaultCompactViewIndices;

    CastNotificationActionsProvider(Context applicationContext, boolean skipAction)
    {
        super(applicationContext);
        initDefaultActions(skipAction);
    }

    /** Returns the part of the action after its last dot. */
    private String shortName(String action)
    {
        String name = action;
        // Example: com.google.android.gms.cast.framework.action.STOP_CASTING becomes STOP_CASTING;
        // null, empty or dotless strings are returned unchanged.
        if (!TextUtils.isEmpty(name) && name.contains("."))
        {
            String[] ss = name.split("\\.");
            // The check is needed because split drops trailing empty strings, so a string made
            // only of dots yields an empty array and is then returned unchanged.
            if (ss.length > 0)
            {
                name = ss[ss.length - 1];
            }
        }
        return name;
    }

    @Override
    public int[] getCompactViewActionIndices()
    {
        // The indices come from the same source as getNotificationActions, so they refer into the
        // list that is actually shown.
        if (delegate != null)
        {
            return delegate.getCompactViewActionIndices();
        }
        if (customCompactViewIndices != null)
        {
            return customCompactViewIndices;
        }
        return defaultCompactViewIndices;
    }

    @Override
    public List<NotificationAction> getNotificationActions()
    {
        if (delegate != null)
        {
            return delegate.getNotificationActions();
        }
        if (customActions != null)
        {
            return customActions;
        }
        return defaultActions;
    }

    void setDelegate(NotificationActionsProvider delegate)
    {
        this.delegate = delegate;
    }

    public NotificationActionsProvider getDelegate()
    {
        return delegate;
    }

    void setCustomActions(List<String> actions, int[] compactViewIndices)
    {
        if (actions == null || compactViewIndices == null)
        {
            // If either argument is null, the call is ignored and any earlier custom actions and
            // indices stay in place.
            return;
        }
        customActions = new ArrayList<>();
        for (String action : actions)
        {
            NotificationAction notificationAction = new NotificationAction.Builder().setAction(action)
                    .setContentDescription(shortName(action)).build();
            customActions.add(notificationAction);
        }
        // The indices are stored as given and are meant to point at positions in the actions list
        // passed in.
        customCompactViewIndices = compactViewIndices;
    }

    void initDefaultActions(boolean skipAction)
    {
        NotificationAction playPauseAction = new NotificationAction.Builder()
                .setAction("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
                .setContentDescription(shortName("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")).build();
        NotificationAction stopAction = new NotificationAction.Builder()
                .setAction("com.google.android.gms.cast.framework.action.STOP_CASTING")
                .setContentDescription(shortName("com.google.android.gms.cast.framework.action.STOP_CASTING")).build();
        if (skipAction)
        {

            NotificationAction skipNextAction = new NotificationAction.Builder()
                    .setAction("com.google.android.gms.cast.framework.action.SKIP_NEXT")
                    .setContentDescription(shortName("com.google.android.gms.cast.framework.action.SKIP_NEXT")).build();
            defaultActions = Arrays.asList(skipNextAction, playPauseAction, stopAction);
            // Index 0 is skip next, so the compact view shows only play/pause and stop; without
            // the skip action, the same two buttons sit at 0 and 1.
            defaultCompactViewIndices = new int[] { 1, 2 };
        }
        else
        {
            defaultActions = Arrays.asList(playPauseAction, stopAction);
            defaultCompactViewIndices = new int[] { 0, 1 };
        }
    }
}
