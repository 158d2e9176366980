/*
 * Holds the dynamic menu tree delivered by the loader and splits its top-level entries into slide
 * and bottom menu lists for the UI. notifyMenuLoaded must run on the main thread. When given a new
 * root it rebuilds both lists and then informs registered listeners, while the getters and lookups
 * read the stored root.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Looper;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("ConstantConditions")
public class MenuManager extends BaseManager {

    private DynamicMenu mRootMenu;

    private final List<DynamicMenu> mSlideMenuList = new ArrayList<>();

    private final List<DynamicMenu> mBottomMenuList = new ArrayList<>();

    /**
     * Not synchronized; registration is checked to run on the main thread, where notifyMenuLoaded
     * iterates the set directly, so listeners should not register or unregister from inside
     * onDynamicMenuChanged.
     */
    private final Set<OnDynamicMenuChangedListener> mOnDynamicMenuChangedListeners = new LinkedHashSet<>();

    public static MenuManager getDefault() {
        return (MenuManager) NLManagers.getManager("lib.manager.menu");
    }

    @Override
    protected void onCreate(Application application) {

        super.onCreate(application);
    }

    public void notifyMenuLoaded(DynamicMenu rootMenu) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("notifyMenuLoaded can only be called in main thread.");
        }
        // Compares references, so delivering the same root object again does nothing, not even
        // listener calls.
        if (mRootMenu != rootMenu) {
            mRootMenu = rootMenu;

            //should refresh menu list
            if (rootMenu != null && rootMenu.getChildren() != null && !rootMenu.getChildren().isEmpty()) {
                mSlideMenuList.clear();
                mBottomMenuList.clear();
                for (DynamicMenu menu : rootMenu.getChildren()) {

                    // On phones every child is considered; elsewhere a child whose onlyForPhone
                    // param is "true" in any case is skipped, and Boolean.parseBoolean treats a
                    // missing param as false.
                    if (DeviceManager.getDefault().isPhone() || !Boolean.parseBoolean(menu.getParam("onlyForPhone"))) {

                        //only add displayed menus
                        if (menu.isDisplay()) {

                            // Only "true" moves a displayed menu to the bottom bar; anything else,
                            // including a missing param, puts it in the slide menu.
                            if (Boolean.parseBoolean(menu.getParam("isBottomMenu"))) {
                                mBottomMenuList.add(menu);
                            } else {
                                mSlideMenuList.add(menu);
                            }
                        }

                    }
                }
            }
            for (OnDynamicMenuChangedListener listener : mOnDynamicMenuChangedListeners) {
                listener.onDynamicMenuChanged(this, rootMenu);
            }

        }
    }

    public DynamicMenu getRootMenu() {
        return mRootMenu;
    }

    public List<DynamicMenu> getSlideMenuList() {
        // Returns the live list, which the next notifyMenuLoaded with a new, non-empty root clears
        // and refills in place.
        return mSlideMenuList;
    }

    public List<DynamicMenu> getBottomMenuList() {
        return mBottomMenuList;
    }

    public DynamicMenu getRecommendItem() {
        if (mRootMenu == null) {
            return null;
        }
        return mRootMenu.getRecommend();
    }

    public DynamicMenu findMenu(DynamicMenu menu) {
        return DynamicMenu.Helper.find(mRootMenu, menu);
    }

    public DynamicMenu find(String id) {
        return DynamicMenu.Helper.find(mRootMenu, id);
    }

    public String getParam(String menuID, String paramName) {
        if (mRootMenu != null && mRootMenu.getChildren() != null) {
            // Looks only at direct children, matching ids ignoring case, and returns the first
            // match's param; returns null when there is no root or no match.
            for (DynamicMenu dm : mRootMenu.getChildren()) {
                if (dm.getId().equalsIgnoreCase(menuID)) {
                    return dm.getParam(paramName);
                }
            }
        }
        return null;
    }

    public void registerOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnDynamicMenuChangedListener can only be called in main thread.");
        }
        if (listener != null) {
            mOnDynamicMenuChangedListeners.add(listener);
        }
    }

    public void unregisterOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener) {
        if (listener != null) {
            mOnDynamicMenuChangedListeners.remove(listener);
        }
    }

    @Deprecated
    public DynamicMenu getMenu() {
        return getRootMenu();
    }

    @Deprecated
    public static enum IconMode {

        NORMAL("menu_icon_");

        public final String prefix;

        IconMode(String prefix) {
            this.prefix = prefix;
        }
    }

    public interface OnDynamicMenuChangedListener {
        void onDynamicMenuChanged(MenuManager manager, DynamicMenu menu);
    }
}
