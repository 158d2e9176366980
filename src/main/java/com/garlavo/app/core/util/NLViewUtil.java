/*
 * Null-tolerant wrappers around common Android view calls. Each one returns without acting when
 * its target is null, so callers can pass findViewById results without checking them. The
 * overloads that take a parent view and a resource id look up the child and then delegate to the
 * single-view version. Text helpers substitute "" for null text. The NLString and localization
 * helpers resolve keys through ConfigurationManager's localization table before setting the text.
 */
package com.garlavo.app.core.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.net.URLDecoder;

public class NLViewUtil {

    public static void setHint(TextInputLayout view, String charSequence) {
        if (view == null) {
            return;
        }

        view.setHint(charSequence);
    }

    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }

        view.requestFocus();
    }

    public static void setFocusableInTouchMode(View view, boolean focusableInTouchMode) {
        if (view == null) {
            return;
        }

        view.setFocusableInTouchMode(focusableInTouchMode);
    }

    public static void setEnabled(View view, int resId, boolean enabled) {
        if (view == null) {
            return;
        }

        // findViewById can return null; the delegate absorbs that.
        setEnabled(view.findViewById(resId), enabled);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }

        view.setEnabled(enabled);
    }

    public static void setVisibility(View view, int resId, boolean visibility) {
        if (view == null) {
            return;
        }

        setVisibility(view.findViewById(resId), visibility);
    }

    public static void setVisibility(View view, boolean visibility) {
        if (view == null) {
            return;
        }

        // true maps to VISIBLE and false to GONE, not INVISIBLE, so a hidden view gives up its
        // layout space. The visibility is changed only when it differs from the current state.
        if (visibility) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != view.getVisibility()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void setSelected(View view, int resId, boolean selected) {
        if (view == null) {
            return;
        }

        setSelected(view.findViewById(resId), selected);
    }

    public static void setSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }

        view.setSelected(selected);
    }

    public static void setClickListener(View view, View.OnClickListener onClickListener) {
        setClickListener(view, null, onClickListener);
    }

    public static void setClickListener(View view, Object object, View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }

        // The tag is set only for a non-null object, so passing null keeps any earlier tag. The
        // listener is always set, and a null listener clears the existing one.
        if (object != null) {
            view.setTag(object);
        }
        view.setOnClickListener(onClickListener);
    }

    public static void setOnEditorActionListener(EditText editText, TextView.OnEditorActionListener onEditorActionListener) {
        if (editText == null) {
            return;
        }

        editText.setOnEditorActionListener(onEditorActionListener);
    }

    public static void setError(TextInputLayout editText, CharSequence charSequence) {
        if (editText == null) {
            return;
        }

        editText.setError(charSequence);
    }

    public static void setOnFocusChangeListener(EditText editText, View.OnFocusChangeListener onFocusChangeListener) {
        if (editText == null) {
            return;
        }

        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public static void setUppercaseText(TextView textView, CharSequence charSequence) {
        // Null or empty text leaves the view unchanged rather than clearing it, unlike setText.
        // Upper-casing uses the default locale.
        if (textView == null || TextUtils.isEmpty(charSequence)) {
            return;
        }

        textView.setText(charSequence.toString().toUpperCase());
    }

    public static void setText(TextView textView, CharSequence charSequence) {
        if (textView == null) {
            return;
        }

        // Null is replaced by "" so that the view is cleared.
        textView.setText(charSequence == null ? "" : charSequence);
    }

    public static void setText(TextView textView, Spanned charSequence) {
        if (textView == null) {
            return;
        }

        textView.setText(charSequence == null ? "" : charSequence);
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView == null) {
            return;
        }

        textView.setTextColor(color);
    }

    public static void setTag(View view, Object object) {
        if (view == null) {
            return;
        }

        view.setTag(object);
    }

    public static void setLocalizationText(NLTextView textView, String key) {
        if (textView == null) {
            return;
        }

        textView.setLocalizationText(key == null ? "" : key);
    }

    /**
     * Returns "" for a null view; otherwise returns the text trimmed, so "  abc " gives "abc".
     */
    public static String getEditTextValue(EditText editText) {
        if (editText == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }


    public static void setText(View view, int resourceId, CharSequence text) {
        // A resource id of 0 is treated as absent. Unlike the other setText overloads, null text
        // is passed through unchanged.
        if (view == null || resourceId == 0) {
            return;
        }

        TextView textView = view.findViewById(resourceId);
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    public static void setNLString(TextView textView, String key) {
        // Does nothing when ConfigurationManager has no default instance. A null key clears the
        // text; any other key is replaced by its localized value.
        if (textView == null || ConfigurationManager.getDefault() == null) {
            return;
        }

        textView.setText(key == null ? "" : ConfigurationManager.NLConfigurations.NLLocalization.getString(key));
    }

    public static void setNLString(View view, int resourceId, String key) {
        if (view == null || resourceId == 0) {
            return;
        }

        TextView textView = view.findViewById(resourceId);
        setNLString(textView, key);
    }

    public static void setNLString(Fragment fragment, int resourceId, String key) {
        if (fragment == null || resourceId == 0) {
            return;
        }

        // getView() is dereferenced, so the fragment must already have created its view.
        TextView textView = fragment.getView().findViewById(resourceId);
        setNLString(textView, key);
    }

    public static void setImage(ImageView imageView, int resourceId) {
        // A resource id of 0 is skipped instead of being passed to setImageResource.
        if (imageView == null || resourceId == 0) {
            return;
        }
        imageView.setImageResource(resourceId);

    }

    public static void setImage(ImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(drawable);

    }

    public static void setChecked(Checkable checkBox, boolean checked) {
        if (checkBox == null) {
            return;
        }

        checkBox.setChecked(checked);
    }

    public static void setOnCheckedChangeListener(CompoundButton button,
                                                  CompoundButton.OnCheckedChangeListener listener) {
        if (button == null) {
            return;
        }

        button.setOnCheckedChangeListener(listener);
    }

    public static void setLocalizationHtmlText(TextView textView, String key) {
        if (textView == null) {
            return;
        }

        // A missing key yields "", and the view is then cleared.
        String text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key, "");
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            // The stored text is URL-decoded before HTML parsing. For example,
            // "%3Cb%3EHi%3C%2Fb%3E" becomes "<b>Hi</b>" and shows bold, and any '+' becomes a
            // space. LinkMovementMethod makes the links respond to taps.
            textView.setText(Html.fromHtml(URLDecoder.decode(text)));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
