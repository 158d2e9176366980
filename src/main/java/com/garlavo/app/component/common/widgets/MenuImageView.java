/*
 * Loads a menu icon from a DynamicMenu, taking either its primary or its secondary image path. A
 * remote path is preferred; otherwise a local path is resolved by name to a drawable resource in
 * the app's own package.
 */
package com.garlavo.app.component.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.engine.application.data.DynamicMenu;

public class MenuImageView extends NLImageView {

    public MenuImageView(Context context) {
        super(context);
    }

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true once a non-empty path has been handed to a fetch, not once an image is set; a
     * remote path wins even when a local one is also present.
     */
    public boolean loadMenuIcon(DynamicMenu menu, boolean isPrimary) {
        DynamicMenu.DynamicPath path = null;
        if (null != menu) {
            if (isPrimary) {
                path = menu.getPrimaryImage();
            } else {
                path = menu.getSecondaryImage();
            }
        }
        if (null != path) {
            String remote = path.getRemote();
            if (!TextUtils.isEmpty(remote)) {
                fetchRemoteImage(remote);
                return true;
            }
            String local = path.getLocal();
            if (!TextUtils.isEmpty(local)) {
                fetchLocalImage(local);
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects both the -1 from getDrawableId for an empty name and the 0 that getIdentifier gives
     * for an unknown name.
     */
    public boolean fetchLocalImage(String realPath) {
        int resId = getDrawableId(realPath);
        if (resId <= 0) {
            return false;
        }
        setImageResource(resId);
        return true;
    }

    public void fetchRemoteImage(String realPath) {
        fetchImage(realPath);
    }

    public int getDrawableId(String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            return -1;
        }
        return generateIconResId(realPath);
    }


    /**
     * The path is used as a bare drawable name, so "ic_home" resolves to the id of
     * R.drawable.ic_home in this app's package.
     */
    private int generateIconResId(String path) {
        return getResources().getIdentifier(path, "drawable", getContext().getPackageName());
    }
}
