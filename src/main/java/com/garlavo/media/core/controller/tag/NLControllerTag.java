/*
 * Holds the configuration for one controller view: its resource id, expressions for its visible,
 * checked and enabled states, a text key and a click method found by reflection.
 * NLControllerTagsParser fills it from JSON strings. setViewId turns an id name into a resource
 * id, and setOnClickMethod looks up a public no-argument method on the target class. TagExpression
 * uses a FlagsManager to turn strings such as "[a&^b]" or "^[a]" into two bitmasks. Its matches
 * method then checks whether a flags value has every positive flag set and every negative flag
 * clear, with the answer inverted when the expression starts with '^'.
 */
package com.garlavo.media.core.controller.tag;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.assist.FlagsManager;
import com.garlavo.media.core.controller.helper.FlagsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NLControllerTag {
    private static final String TAG = NLControllerTag.class.getSimpleName();

    private int mViewId;
    private TagExpression mVisibleExpression;
    private TagExpression mCheckedExpression;
    private TagExpression mEnabledExpression;
    private String mTextKey;
    private Method mOnClickMethod;

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    public void setViewId(Context context, String viewId) {
        // getIdentifier returns 0 when no id of that name exists in the app package, and the
        // parser skips tags whose id is not positive.
        setViewId(context.getResources().getIdentifier(viewId, "id", context.getPackageName()));
    }

    public TagExpression getVisibleExpression() {
        return mVisibleExpression;
    }

    public void setVisibleExpression(TagExpression expression) {
        mVisibleExpression = expression;
    }

    public void setVisibleExpression(FlagsManager flagsManager, String expression) {
        setVisibleExpression(TagExpression.from(flagsManager, expression));
    }

    public TagExpression getCheckedExpression() {
        return mCheckedExpression;
    }

    public void setCheckedExpression(TagExpression checkedExpression) {
        mCheckedExpression = checkedExpression;
    }

    public void setCheckedExpression(FlagsManager flagsManager, String checkedExpression) {
        setCheckedExpression(TagExpression.from(flagsManager, checkedExpression));
    }

    public TagExpression getEnabledExpression() {
        return mEnabledExpression;
    }

    public void setEnabledExpression(TagExpression enabledExpression) {
        mEnabledExpression = enabledExpression;
    }

    public void setEnabledExpression(FlagsManager flagsManager, String enabledExpression) {
        setEnabledExpression(TagExpression.from(flagsManager, enabledExpression));
    }

    public String getTextKey() {
        return mTextKey;
    }

    public void setTextKey(String textKey) {
        mTextKey = textKey;
    }

    public void invokeOnClickMethod(Object target) {
        if (mOnClickMethod != null) {
            try {
                // Called with no arguments on target. Any failure, including a wrong target type
                // or an exception thrown inside the method, is only logged.
                mOnClickMethod.invoke(target);
            } catch (Exception e) {
                MediaLog.e(TAG, "Failed to invoke onClick Method: "
                                + mOnClickMethod.getName() + "with: " + target);
            }
        }
    }

    public Method getOnClickMethod() {
        return mOnClickMethod;
    }

    public void setOnClickMethod(Method onClickMethod) {
        mOnClickMethod = onClickMethod;
    }

    public void setOnClickMethod(String methodName, Class<?> targetClass) {
        try {
            // getMethod finds only public methods with no parameters, inherited ones included. If
            // the method is missing, this is logged and the previous click method stays in place.
            Method method = targetClass.getMethod(formatMethodName(methodName));
            method.setAccessible(true);
            setOnClickMethod(method);
        } catch (NoSuchMethodException e) {
            MediaLog.e(TAG, "Failed to set onClick Method: " + methodName + " from: " + targetClass.getSimpleName());
        }
    }

    /**
     * Strips an argument list and spaces: everything from the last '(' onward is cut and the rest
     * is trimmed, so " onPlay() " becomes "onPlay".
     */
    private static String formatMethodName(String methodName) {
        int index = methodName.lastIndexOf('(');
        if (index != -1) {
            methodName = methodName.substring(0, index);
        }

        return methodName.trim();
    }

    public static class TagExpression {

        /**
         * Accepts "[names]" or "^[names]". Strings of two chars or fewer return null without a
         * log; other malformed strings are logged and return null. Only the text up to the first
         * ']' is read, so anything after it is ignored. For "^[a&^b]", mIsReverse is set, a goes
         * to the positive names and b to the negative names.
         */
        public static TagExpression from(final FlagsManager flagsManager, String expression) {
            if (!TextUtils.isEmpty(expression) && expression.length() > 2) {
                TagExpression instance = new TagExpression();
                char firstChar = expression.charAt(0);
                int endIter = expression.indexOf(CONTENT_END_CHAR);
                if (firstChar == REVERSE_CHAR) {
                    // endIter > 1 makes sure the ']' comes after the '[' at index 1.
                    if (endIter > 1 && expression.charAt(1) == CONTENT_START_CHAR) {
                        instance.mIsReverse = true;
                        innerParse(expression.substring(2, endIter), instance);
                    } else {
                        MediaLog.e(TAG, String.format(FAILED_FORMAT, expression));
                        return null;
                    }
                } else {
                    if (endIter > 0 && firstChar == CONTENT_START_CHAR) {
                        innerParse(expression.substring(1, endIter), instance);
                    } else {
                        MediaLog.e(TAG, String.format(FAILED_FORMAT, expression));
                        return null;
                    }
                }

                // generate positive flags with positive flag names
                instance.mPositiveFlags = generateFlags(flagsManager, instance.getPositiveTagNames());
                // Negative names add their bits only to mAllFlags, so in a matching value those
                // bits must be clear while the positive bits must be set.
                instance.mAllFlags = instance.getPositiveFlags() |
                        generateFlags(flagsManager, instance.getNegativeTagNames());

                // if all flags is zero, change positive flags to -1,
                // we will continue to judge it only by flags
                if (instance.getAllFlags() == 0) {
                    // With no known bits, (flags & 0) can never equal ~0, so a plain expression
                    // never matches and a reversed one always does.
                    instance.mPositiveFlags = ~0;
                }

                return instance;
            }

            return null;
        }

        /**
         * Splits on '&' and trims each name; a leading '^' marks a negative name. Empty names and
         * a lone '^' are logged and skipped, so "a&&^" keeps only a.
         */
        private static void innerParse(String content, TagExpression target) {
            String[] flagNameArray = content.split(FLAG_NAMES_DIVIDER);
            for (String flagName : flagNameArray) {
                flagName = flagName.trim();
                if (flagName.isEmpty()) {
                    MediaLog.e(TAG, String.format(WARNING_FORMAT, content, flagName));
                } else {
                    if (flagName.charAt(0) == REVERSE_CHAR) {
                        if (flagName.length() == 1) {
                            MediaLog.e(TAG, String.format(WARNING_FORMAT, content, flagName));
                        } else {
                            target.mNegativeTagNames.add(flagName.substring(1));
                        }
                    } else {
                        target.mPositiveTagNames.add(flagName);
                    }
                }
            }
        }

        private static long generateFlags(FlagsManager flagsManager, List<String> flagNames) {
            long flags = 0;
            if (flagNames != null) {
                for (String flagName : flagNames) {
                    // Each name's bits come from the FlagsManager and are ORed together; a null
                    // list gives 0.
                    flags |= flagsManager.get(flagName);
                }
            }
            return flags;
        }

        private static final String FAILED_FORMAT = "Failed to parse expression '%s'";
        private static final String WARNING_FORMAT = "Parse expression '%s' " +
                "with warning, flag name '%s' format is not correct";

        private static final char REVERSE_CHAR = '^';
        private static final char CONTENT_START_CHAR = '[';
        private static final char CONTENT_END_CHAR = ']';
        private static final String FLAG_NAMES_DIVIDER = "&";

        private List<String> mPositiveTagNames = new ArrayList<>();
        private List<String> mNegativeTagNames = new ArrayList<>();
        private long mPositiveFlags;
        private long mAllFlags;

        private boolean mIsReverse;

        public boolean isReverse() {
            return mIsReverse;
        }

        public List<String> getPositiveTagNames() {
            return mPositiveTagNames;
        }

        public List<String> getNegativeTagNames() {
            return mNegativeTagNames;
        }

        public void addTags(List<String> tagNames, boolean isPositive) {
            addTags(FlagsHelper.FLAGS, tagNames, isPositive);
        }

        /**
         * Negative tags add their bits to mAllFlags only, so they count in matching as bits that
         * must be clear.
         */
        public void addTags(FlagsManager flagsManager, List<String> tagNames, boolean isPositive) {
            long flags = generateFlags(flagsManager, tagNames);
            if (isPositive) {
                mPositiveFlags |= flags;
                mPositiveTagNames.addAll(tagNames);
            } else {
                mNegativeTagNames.addAll(tagNames);
            }

            mAllFlags |= flags;
        }

        public void removeTags(List<String> tagNames, boolean isPositive) {
            removeTags(FlagsHelper.FLAGS, tagNames, isPositive);
        }

        public void removeTags(FlagsManager flagsManager, List<String> tagNames, boolean isPositive) {
            long flags = generateFlags(flagsManager, tagNames);
            if (isPositive) {
                // XOR clears the given bits only when they are already set, so the tags are
                // expected to be part of this expression already.
                mPositiveFlags ^= flags;
                mPositiveTagNames.removeAll(tagNames);
            } else {
                mNegativeTagNames.removeAll(tagNames);
            }

            mAllFlags ^= flags;
        }

        public long getPositiveFlags() {
            return mPositiveFlags;
        }

        public long getAllFlags() {
            return mAllFlags;
        }

        /**
         * Example: in "[a&^b]" with a on bit 1 and b on bit 2, positive is 1 and all is 3. Flags 1
         * gives 1 == 1, a match; flags 3 gives 3 != 1, no match. Bits outside mAllFlags are masked
         * off and never matter.
         */
        public boolean matches(long flags) {
            return isReverse() ?
                    (flags & getAllFlags()) != getPositiveFlags() :
                    (flags & getAllFlags()) == getPositiveFlags();
        }

        public boolean isChanged(long flags) {
            // True when the given flags touch any bit this expression reads, meaning a change in
            // them may change what matches returns.
            return (flags & getAllFlags()) != 0;
        }

        public void setReverse(boolean reverse) {
            mIsReverse = reverse;
        }

        /**
         * Works like removeTags but with raw bits. The name lists are left as they are, and XOR
         * needs the bits to be set already in order to clear them.
         */
        public void removeFlags(long targetFlags, boolean isPositive) {
            if (isPositive) {
                mPositiveFlags ^= targetFlags;
            }

            mAllFlags = mAllFlags ^ targetFlags;
        }
    }
}
