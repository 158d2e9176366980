/*
 * Drives controller views from a flag-based tag configuration keyed by view id. initStyle loads
 * the id-to-tag table through NLControllerTagsParser. bindViewWithTag pairs a view with its tag,
 * wires a click that invokes the tag's method on the controller, binds the tag's text key, and
 * applies the tag's state immediately if the controller already has FLAG_INITIALIZED.
 * refreshAllViews re-evaluates the visible, checked and enabled expressions of every bound view
 * whenever flags change. The static setters let views implementing a decider interface receive the
 * requested state instead of having it applied directly.
 */
package com.garlavo.media.core.controller.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.tag.NLControllerTag;
import com.garlavo.media.core.controller.tag.NLControllerTagsParser;
import com.garlavo.media.nlplayer.R;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public class TagsHelper extends BaseControllerHelper {

    /**
     * Weak keys mean a view that is never unbound does not stay reachable just because of this
     * map.
     */
    private final Map<View, NLControllerTag> mViewTagMap = new WeakHashMap<View, NLControllerTag>();
    /**
     * Tags keyed by view id; the whole table is replaced on each initStyle.
     */
    private final SparseArray<NLControllerTag> mControllerTags = new SparseArray<NLControllerTag>();

    public TagsHelper(NLVideoController videoController) {
        super(videoController);
    }

    @Override
    public void initStyle(TypedArray typedArray) {
        // cache policy passed to the parser: 2 when tags config is cached, 1 otherwise
        final int cachePolicy = typedArray.getBoolean(R.styleable.M_CommonVideoController_m_cacheTagsConfig, false) ?
                2 : 1;
        final String fromXmlFile = typedArray.getString(R.styleable.M_CommonVideoController_m_tagsConfigFilePath);
        final SparseArray<NLControllerTag> controllerTags = NLControllerTagsParser.load(mVideoController.getContext(), fromXmlFile, FlagsHelper.FLAGS, mVideoController.getClass(), cachePolicy);
        // Cleared before copying so a reload never keeps tags from an earlier configuration; a
        // null parse result leaves the table empty.
        mControllerTags.clear();
        if (controllerTags != null) {
            for (int i = 0; i < controllerTags.size(); i++) {
                mControllerTags.put(controllerTags.keyAt(i), controllerTags.valueAt(i));
            }
        }
    }

    public void bindViewWithTag(View view) {
        // Views without an id map to no tag (see getControllerTag) and are left untouched.
        final NLControllerTag controllerTag = getControllerTag(view.getId());
        if (controllerTag == null) {
            return;
        }
        mViewTagMap.put(view, controllerTag);

        final Method onClickMethod = controllerTag.getOnClickMethod();
        if (onClickMethod != null) {
            // The listener calls the method with no arguments on the controller object itself.
            view.setOnClickListener(new OnFunctionClickListener(mVideoController, onClickMethod));
        }

        final String textKey = controllerTag.getTextKey();

        if (!TextUtils.isEmpty(textKey)) {
            mVideoController.bindText(view, textKey);
        }

        // Before initialization the state is left for a later refresh; -1 sets every bit of the
        // changed-flags mask.
        if (mVideoController.isFlagsTrue(FlagsHelper.FLAG_INITIALIZED)) {
            refreshView(view, controllerTag, mVideoController.getCurrentFlags(), -1);
        }
    }

    public void unbindViewWithTag(View view) {
        // Only views that were actually bound get their click listener and text binding undone,
        // mirroring what bindViewWithTag set up.
        final NLControllerTag controllerTag = mViewTagMap.remove(view);
        if (controllerTag != null) {
            if (controllerTag.getOnClickMethod() != null) {
                view.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(controllerTag.getTextKey())) {
                mVideoController.unbindText(view);
            }
        }
    }

    public void refreshAllViews(long currentFlags, long changedFlags) {
        for (Map.Entry<View, NLControllerTag> entry : mViewTagMap.entrySet()) {
            refreshView(entry.getKey(), entry.getValue(), currentFlags, changedFlags);
        }
    }

    /**
     * Each expression is optional and is applied only when its isChanged reports a change for the
     * given mask, so unrelated flag changes leave the view alone.
     */
    private void refreshView(View view, NLControllerTag controllerTag, long currentFlags, long changedFlags) {
        final NLControllerTag.TagExpression visibleExpression = controllerTag.getVisibleExpression();
        if (visibleExpression != null && visibleExpression.isChanged(changedFlags)) {
            setVisible(view, visibleExpression.matches(currentFlags));
        }
        final NLControllerTag.TagExpression checkedExpression = controllerTag.getCheckedExpression();
        if (checkedExpression != null && checkedExpression.isChanged(changedFlags)) {
            setChecked(view, checkedExpression.matches(currentFlags));
        }
        final NLControllerTag.TagExpression enabledExpression = controllerTag.getEnabledExpression();
        if (enabledExpression != null && enabledExpression.isChanged(changedFlags)) {
            setEnabled(view, enabledExpression.matches(currentFlags));
        }
    }

    public final NLControllerTag getControllerTag(int id) {
        return id != View.NO_ID ? mControllerTags.get(id) : null;
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they give up their layout space; null views
     * are ignored.
     */
    public static void setVisible(View view, boolean visible) {
        if (view instanceof VisibleDecider) {
            ((VisibleDecider) view).setRequestedVisible(visible);
        } else if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setChecked(View view, boolean checked) {
        if (view == null) {
            return;
        }

        if (view instanceof CheckedDecider) {
            ((CheckedDecider) view).setRequestedChecked(checked);
        } else if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            // Views that are neither deciders nor Checkable show checked state through drawable
            // level 1 versus 0, which suits level-list drawables.
            setDrawableLevel(view, checked ? 1 : 0);
        }
    }

    /**
     * For an ImageView both the image drawable and the background get the level; other views only
     * get it on the background.
     */
    public static void setDrawableLevel(View view, int level) {
        if (view == null) {
            return;
        }

        if (view instanceof ImageView) {
            final Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setLevel(level);
            }
        }

        final Drawable background = view.getBackground();
        if (background != null) {
            background.setLevel(level);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }

        if (view instanceof EnabledDecider) {
            ((EnabledDecider) view).setRequestedEnabled(enabled);
        } else {
            view.setEnabled(enabled);
        }
    }

    public interface VisibleDecider {

        void setRequestedVisible(boolean visible);

    }

    public interface CheckedDecider {

        void setRequestedChecked(boolean checked);

    }

    public interface EnabledDecider {

        void setRequestedEnabled(boolean enabled);

    }

    /**
     * Reflective click handler: any exception from invoke, including a method that needs arguments
     * or throws, is logged and not rethrown.
     */
    public static class OnFunctionClickListener implements View.OnClickListener {

        private static final String TAG = "OnFunctionClickListener";

        private final Object mTarget;
        private final Method mMethod;

        public OnFunctionClickListener(Object target, Method method) {
            mTarget = target;
            mMethod = method;
        }

        @Override
        public void onClick(View v) {
            try {
                mMethod.invoke(mTarget);
            } catch (Exception e) {
                MediaLog.e(TAG, "Failed to execute method: " + mMethod.getName());
            }
        }

    }

}
