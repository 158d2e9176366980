/*
 * Keeps text values under string keys and pushes them to every view bound to a key. bindText
 * registers a view under a trimmed key and, if the editor already holds text for it, shows it at
 * once. CommonTextsEditor collects changes between edit() and commit(), and commit writes each
 * changed key's text to the views registered in mTexts. Views implementing TextDecider receive the
 * text themselves, plain TextViews get setText, and other views are skipped.
 */
package com.garlavo.media.core.controller.helper;

import android.view.View;
import android.widget.TextView;

import com.garlavo.media.core.controller.NLVideoController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TextHelper extends BaseControllerHelper {

    /**
     * Key to bound views; one view may sit under several keys.
     */
    private final Map<String, Set<View>> mTexts = new HashMap<String, Set<View>>();
    /**
     * Created lazily by editTexts; until then bindText has no stored text to fill in.
     */
    private CommonTextsEditor mTextsEditor;

    public TextHelper(NLVideoController videoController) {
        super(videoController);
    }

    public CommonTextsEditor editTexts() {
        CommonTextsEditor textsEditor = mTextsEditor;
        if (textsEditor == null) {
            textsEditor = createTextsEditor();
            mTextsEditor = textsEditor;
        }
        // edit() is called on every request, so each caller gets the same instance already in
        // editing mode.
        return textsEditor.edit();
    }

    protected CommonTextsEditor createTextsEditor() {
        return new CommonTextsEditor();
    }

    public void bindText(View view, String textKey) {
        // Null or whitespace-only keys are ignored; trimming keeps bound keys matching the trimmed
        // keys the editor stores.
        if (textKey == null || (textKey = textKey.trim()).length() == 0) {
            return;
        }
        final Map<String, Set<View>> texts = mTexts;
        Set<View> views = texts.get(textKey);
        if (views == null) {
            views = new HashSet<View>();
            texts.put(textKey, views);
        }
        views.add(view);

        final CommonTextsEditor textsEditor = mTextsEditor;
        if (textsEditor != null) {
            final CharSequence text = textsEditor.getText(textKey);
            if (text != null) {
                setText(view, text);
            }
        }
    }

    public void unbindText(View view) {
        if (view == null) {
            return;
        }
        final Map<String, Set<View>> texts = mTexts;
        String removeKey = null;
        // Drops the view from every key's set, since the caller does not say which key it was
        // bound under.
        for (Map.Entry<String, Set<View>> entry : texts.entrySet()) {
            final Set<View> views = entry.getValue();
            if (views.remove(view) && views.isEmpty()) {
                removeKey = entry.getKey();
            }
        }
        if (removeKey != null) {
            texts.remove(removeKey);
        }
    }

    public class CommonTextsEditor {

        static final String KEY_TITLE_TEXT = "${titleText}";
        static final String KEY_DESCRIPTION_TEXT = "${descriptionText}";
        static final String KEY_ERROR_TEXT = "${errorText}";
        static final String KEY_MESSAGE_TEXT = "${messageText}";
        static final String KEY_LOADING_TEXT = "${loadingText}";
        static final String KEY_CONNECTION_TEXT = "${connectionText}";
        static final String KEY_USER_OVERLAY_MSG = "${userOverlayMsg}";

        /**
         * Latest text per key; kept even for keys with no bound views so a later bindText can show
         * it.
         */
        private final Map<String, CharSequence> mMap = new HashMap<String, CharSequence>();
        /**
         * Keys modified since the last commit.
         */
        private final Set<String> mChanges = new HashSet<String>();
        private static final String NONE = "";

        private boolean mEditing = false;

        protected CommonTextsEditor() {

        }

        public CommonTextsEditor edit() {
            mEditing = true;
            return this;
        }

        /**
         * Editing ends even when there is nothing to push.
         */
        public void commit() {
            mEditing = false;

            final Set<String> changes = mChanges;
            if (changes.isEmpty()) {
                return;
            }

            for (String key : changes) {
                final CharSequence text = mMap.get(key);
                if (text == null) {
                    continue;
                }

                final Set<View> views = mTexts.get(key);
                if (views == null) {
                    continue;
                }
                for (View view : views) {
                    TextHelper.setText(view, text);
                }
            }
            // Cleared only after all bound views were updated.
            changes.clear();
        }

        public CommonTextsEditor setText(String key, CharSequence text) {
            // Writing outside an edit()/commit() pair is rejected.
            if (!mEditing) {
                throw new IllegalStateException("Please call edit() first.");
            }
            if (key == null || (key = key.trim()).length() == 0) {
                return this;
            }
            // Null text is stored as NONE so the key still counts as set and commit pushes it.
            text = text != null ? text : NONE;
            // Identity comparison: storing the same CharSequence instance again is no change,
            // while an equal but distinct string is counted as changed.
            if (mMap.put(key, text) != text) {
                mChanges.add(key);
            }
            return this;
        }

        /**
         * The key is looked up as given, without trimming.
         */
        public CharSequence getText(String key) {
            return mMap.get(key);
        }

        public CommonTextsEditor setTitleText(CharSequence text) {
            return setText(KEY_TITLE_TEXT, text);
        }

        public CommonTextsEditor setDescriptionText(CharSequence text) {
            return setText(KEY_DESCRIPTION_TEXT, text);
        }

        public CommonTextsEditor setErrorText(CharSequence text) {
            return setText(KEY_ERROR_TEXT, text);
        }

        public CommonTextsEditor setUserOverlayMessage(CharSequence message) {
            return setText(KEY_USER_OVERLAY_MSG, message);
        }

        public CharSequence getUserOverlayMessage() {
            return getText(KEY_USER_OVERLAY_MSG);
        }

    }

    public interface TextDecider {
        void setRequestedText(CharSequence text);
    }

    public static void setText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (view instanceof TextDecider) {
            ((TextDecider) view).setRequestedText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

}
