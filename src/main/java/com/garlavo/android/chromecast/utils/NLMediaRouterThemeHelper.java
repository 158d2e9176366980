package com.garlavo.android.chromecast.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.R;

/**
 * Helper class for dealing with some media router theme semantics.
 */
public class NLMediaRouterThemeHelper
{
	
	/**
	 * Creates a themed context for inflating media route UI controls. The
	 * result context is themed with the light or dark media router theme,
	 * following the theme of the given context.
	 * 
	 * @param context
	 *            The original context.
	 * @param wrapAppCompat
	 *            true to wrap the media router theme in a AppCompat theme, if
	 *            the media router theme is a light theme.
	 * @return The theme wrapped context.
	 */
	public static Context createThemedContext(Context context, boolean wrapAppCompat)
	{
		// In a light theme with wrapAppCompat set, the base becomes the dark AppCompat theme and
		// the dark media router theme is layered on top.
		boolean useLightTheme = isLightTheme(context);
		
		Context themedContext = context;
		if (useLightTheme && wrapAppCompat)
		{
			themedContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
			useLightTheme = false;
		}
		
		return new ContextThemeWrapper(themedContext, useLightTheme ? R.style.Theme_MediaRouter_Light
				: R.style.Theme_MediaRouter);
	}
	
	/**
	 * Gets a Drawable from the current theme's resources.
	 * 
	 * @param context
	 * @param attrResId
	 *            The theme attribute id.
	 * @return The drawable if found or null otherwise.
	 */
	public static Drawable getThemeDrawable(Context context, int attrResId)
	{
		final int drawableResId = getThemeResource(context, attrResId);
		// A resolved id of 0 means the attribute was missing; then null is returned instead of
		// loading anything.
		return drawableResId == 0 ? null : context.getResources().getDrawable(drawableResId);
	}
	
	public static int getThemeResource(Context context, int attrResId)
	{
		final TypedValue typedValue = new TypedValue();
		// Resolving follows references, so the final resource id is returned, or 0 when the
		// attribute does not resolve.
		return context.getTheme().resolveAttribute(attrResId, typedValue, true) ? typedValue.resourceId : 0;
	}
	
	public static boolean isLightTheme(Context context)
	{
		final TypedValue lightTheme = new TypedValue();
		// A theme without isLightTheme counts as dark.
		return context.getTheme().resolveAttribute(R.attr.isLightTheme, lightTheme, true) && lightTheme.data != 0;
	}
	
	public static void setCustomControlsBackgroundColor(Context context, View view)
	{
		if (context == null || view == null)
		{
			return;
		}
		final boolean lightTheme = isLightTheme(context);
		int bgColor;
		if (lightTheme)
		{
			bgColor = context.getResources().getColor(R.color.cast_dialog_bg);
		}
		else
		{
			bgColor = context.getResources().getColor(R.color.cast_dialog_bg_dark);
		}
		view.setBackgroundColor(bgColor);
		// The chosen color is also stored as the view's tag so other code can read it back.
		view.setTag(bgColor);
	}
	
	/**
	 * Title text is black on light themes and white on dark ones; the context is not null-checked.
	 */
	public static void setTitleViewColor(Context context, TextView view)
	{
		if (view == null)
		{
			return;
		}
		final boolean lightTheme = isLightTheme(context);
		int textColor;
		if (lightTheme)
		{
			textColor = Color.BLACK;
		}
		else
		{
			textColor = Color.WHITE;
		}
		view.setTextColor(textColor);
	}
	
	private NLMediaRouterThemeHelper()
	{
	}
}
