/*
 * Static helpers for the player UI: reading a theme color, classifying the display's aspect ratio,
 * deciding whether a request plays offline content, finding the enclosing NLVideoView of a view,
 * and refreshing a PopupWindow. compatibleUpdate uses the two private helpers to reach the popup's
 * window root and its WindowManager params, while the other methods stand alone.
 */
package com.garlavo.media.core.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

public class CommonUtil {

    /**
     * Resolves colorControlActivated from the theme, following references because resolveRefs is
     * true, and returns the raw resolved value.
     */
    public static int getColorPrimary(Context context) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
        return typedValue.data;
    }

    /**
     * Divides the long side by the short side, so portrait and landscape give the same answer. For
     * example, 1920x1080 gives 1.777 and passes, while 2340x1080 gives 2.17 and fails.
     */
    public static boolean isStandardScreen(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;


        float standardRate = 1.78F;
        float currentRate = width < height
                ? (float) height / width
                : (float) width / height;
        return currentRate <= standardRate;
    }


    /**
     * A null request or a missing data source gives false before either offline check runs.
     */
    public static boolean isLocalStream(MediaRequest request) {
        if (request != null && request.getDataSource() != null) {
            if (MediaUtil.isOfflineDashDataSource(request.getDataSource())
                    || request.isOfflineMp4())
                return true;
        }
        return false;
    }

    public static NLVideoView findParentVideoView(View child) {
        ViewParent parent = child.getParent();
        // The walk stops at the first parent that is not a View and returns the nearest
        // NLVideoView ancestor.
        while (parent instanceof View) {
            if (parent instanceof NLVideoView) {
                return (NLVideoView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * On API level 24 only, the popup window's gravity is saved before update(), written back
     * afterwards and pushed to the WindowManager. Other levels, or a popup whose window root or
     * params are missing, get a plain update().
     */
    public static void compatibleUpdate(Context context, PopupWindow popup) {
        if (android.os.Build.VERSION.SDK_INT == 24) {
            ViewGroup installedDecorView = getPopupDecorView(popup);
            WindowManager.LayoutParams lp = getPopupDecorViewLayoutParams(installedDecorView);
            if (lp != null) {
                int gravity = lp.gravity;
                popup.update();
                lp.gravity = gravity;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(installedDecorView, lp);
            } else {
                popup.update();
            }
        } else {
            popup.update();
        }
    }

    /**
     * Treats the content view's grandparent as the popup's window root, or returns null when the
     * content view is detached or the grandparent is not a ViewGroup.
     */
    private static ViewGroup getPopupDecorView(PopupWindow popup) {
        View content = popup.getContentView();
        if (content != null && content.getParent() != null) {
            if (content.getParent().getParent() != null && content.getParent().getParent() instanceof ViewGroup) {
                return (ViewGroup) content.getParent().getParent();
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams getPopupDecorViewLayoutParams(ViewGroup popupDecorView) {
        if (popupDecorView != null && popupDecorView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            return (WindowManager.LayoutParams) popupDecorView.getLayoutParams();
        }
        return null;
    }
}
