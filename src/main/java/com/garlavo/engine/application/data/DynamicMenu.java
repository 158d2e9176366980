/*
 * Describes a menu tree node with parent and child links, titles and descriptions resolvable
 * through an NLDataResolver, a Type and local or remote images. Helper searches such trees: either
 * by id, or by retracing a node's parent chain in another tree and matching ids one level at a
 * time.
 */
package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataResolver;

import java.io.Serializable;
import java.util.List;

public interface DynamicMenu extends Serializable {

    String getId();

    String getTitle();

    String getTitle(NLDataResolver resolver);

    String getDescription();

    String getDescription(NLDataResolver resolver);

    @Deprecated
    String getUIComponent();

    String getRouter();

    String getUiView();

    boolean isLoginRequired();

    /**
     * loginrequired, please use {@link #isLoginRequired()}.
     *
     * @deprecated use {@link #isLoginRequired()}.
     */
    @Deprecated
    boolean isLoginrequired();

    DynamicMenu getRecommend();

    String getParam(String key);

    String getTrackingTag();

    String getProvider();

    DynamicMenu.Type getType();

    String getWidgetValue();

    DynamicPath getPrimaryImage();

    DynamicPath getSecondaryImage();

    boolean isDisplay();

    NLData getData(String key);

    NLData getParamsData();

    DynamicMenu getParent();

    List<DynamicMenu> getChildren();

    /**
     * Children are replaceable, and Helper reads whatever getChildren returns at the time of the
     * search.
     */
    void setChildren(List<DynamicMenu> children);

    /**
     * MENU_ITEM and MENUITEM carry the same code, "menuitem", so the code alone does not tell them
     * apart.
     */
    enum Type {
        /**
         * The code for menu.
         */
        MENU("menu"),

        /**
         * The code for menu item.
         */
        MENU_ITEM("menuitem"),

        /**
         * The code for separator.
         */
        SEPARATOR("separator"),

        /**
         * The code for widget.
         */
        WIDGET("widget"),

        /**
         * The deprecated code for menu item.
         */
        @Deprecated
        MENUITEM("menuitem");

        public final String code;

        Type(String code) {
            this.code = code;
        }
    }

    interface DynamicPath extends Serializable {
        String getLocal();

        String getRemote();
    }

    final class Helper {
        private Helper() {
        }

        /**
         * Depth-first and pre-order, and the root itself is never compared. Example: root with
         * children A (holding C) and B, searching "C": A does not match, the search descends into
         * A and returns C before B is checked. A null id matches a child whose id is null.
         */
        public static DynamicMenu find(DynamicMenu root, String id) {
            if (root == null) {
                return null;
            }

            List<DynamicMenu> children = root.getChildren();
            if (children == null) {
                return null;
            }

            for (DynamicMenu child : children) {
                if (child == null) {
                    continue;
                }

                if (equals(child.getId(), id)) {
                    return child;
                }

                DynamicMenu target = find(child, id);
                if (target != null) {
                    return target;
                }
            }

            return null;
        }

        /**
         * Resolves the target's parent first and then matches among that parent's children by id
         * only. A node with no parent maps to root whatever its id. Example: for R, A, C with C
         * under A under R, find(root, R) returns root, then root's child with A's id is found,
         * then its child with C's id.
         */
        public static DynamicMenu find(DynamicMenu root, DynamicMenu target) {
            if (target == null) {
                return null;
            }

            DynamicMenu targetParent = target.getParent();
            if (targetParent == null) {
                return root;
            }

            targetParent = find(root, targetParent);
            if (targetParent == null) {
                return null;
            }

            List<DynamicMenu> targetParentChildren = targetParent.getChildren();
            if (targetParentChildren == null) {
                return null;
            }

            for (DynamicMenu menu : targetParentChildren) {
                if (equals(menu, target, false)) {
                    return menu;
                }
            }

            return null;
        }

        public static boolean equals(DynamicMenu menu, DynamicMenu another) {
            return equals(menu, another, true);
        }

        /**
         * With includeParent, ids are compared up both parent chains, which must end at the same
         * depth, since a null parent equals only a null parent.
         */
        public static boolean equals(DynamicMenu menu, DynamicMenu another, boolean includeParent) {
            if (menu == another) {
                return true;
            }
            if (menu == null || another == null) {
                return false;
            }
            if (!equals(menu.getId(), another.getId())) {
                return false;
            }
            if (includeParent) {
                return equals(menu.getParent(), another.getParent(), true);
            } else {
                return true;
            }
        }

        /**
         * Null-tolerant equality: two nulls are equal, and otherwise the first value's equals
         * decides.
         */
        private static boolean equals(Object a, Object b) {
            if (a != null) {
                return a.equals(b);
            } else {
                return b == null;
            }
        }
    }
}
