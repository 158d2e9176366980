/*
 * Looks up UI strings through an optional text adapter and falls back to Android resources, behind
 * a single lazily created instance.
 */
package com.garlavo.android.chromecast;

import android.content.Context;
import android.text.TextUtils;

/**
 * A bridge to provide text to cast ui.<br/>
 * <p/>
 * A text adapter can be set with {@link #setAdapter(ITextAdapter)}.
 */
public class NLCastTextProvider
{

    public interface ITextAdapter
    {
        String getText(String key);
    }


    private static NLCastTextProvider instance;

    private ITextAdapter adapter;

    public static NLCastTextProvider getInstance()
    {
        if (instance == null)
        {
            instance = new NLCastTextProvider();
        }
        return instance;
    }

    public ITextAdapter getAdapter()
    {
        return adapter;
    }

    public String getString(Context context, int resId)
    {
        if (context == null)
        {
            return null;
        }
        // The key is the resource entry name with dots replaced by underscores, so an entry named
        // a.b is looked up as a_b.
        String key = context.getResources().getResourceEntryName(resId).replace(".", "_");
        String value = adapter == null ? null : adapter.getText(key);
        // An adapter result that is null, empty or equal to the key itself counts as missing, and
        // the resource string is used instead.
        return TextUtils.isEmpty(value) || TextUtils.equals(value, key) ? context.getResources().getString(resId) : value;
    }

    public void setAdapter(ITextAdapter adapter)
    {
        this.adapter = adapter;
    }
}
