/*
 * Wraps the activity's R.id.toolbar as the support action bar and keeps a table of navigation
 * icons keyed by the AppCompatActionbar index constants. The constructor registers the menu, back
 * and close drawables, then makes the empty index current, so the toolbar starts with no
 * navigation icon. Callers switch icons with setCurrNavigationIcon and get clicks through the
 * listener. Icons are tinted from the theme attribute customToolBarNavigationIconTint. Title text
 * goes to R.id.toolbar_title when the layout has one, and to the toolbar's own title otherwise.
 */
package com.garlavo.app.component.common.base

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseIntArray
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.garlavo.app.component.R

class AppCompatActionbarImp(private val activity: AppCompatActivity) : AppCompatActionbar {

    /**
     * Maps index constants to drawable resource ids; a value of 0 means no icon.
     */
    private val mNavigationIconArray = SparseIntArray()
    private val mToolbar: Toolbar?
    private val mToolbarTitle: TextView?
    private var mCurrType = 0
    private var mNavigationListener: AppCompatActionbar.NavigationIconListener? = null

    init {
        // The views are looked up once, here. The activity's layout must already be set, or both
        // stay null and every later toolbar call does nothing.
        mToolbar = this.getToolbar()
        activity.setSupportActionBar(mToolbar)
        mToolbar?.setNavigationOnClickListener {
            if (mNavigationListener != null) {
                mNavigationListener!!.onNavigationIconClick(mCurrType)
            }
        }
        mToolbar?.setContentInsetsRelative(10, 10)
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
        mToolbarTitle = getToolbarTitleView()
        // The built-in title is switched off only when a custom title view exists, so the title is
        // not drawn twice.
        if (mToolbarTitle != null && activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        setNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_NULL, 0)
        setNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_MENU, R.drawable.actionbar_nav_menu)
        setNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK, R.drawable.actionbar_nav_back)
        setNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_CLOSE, R.drawable.actionbar_nav_close)
        setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_NULL)
    }

    override fun getToolbar(): Toolbar? {
        return activity.findViewById(R.id.toolbar)
    }

    override fun getToolbarTitleView(): TextView? {
        return activity.findViewById(R.id.toolbar_title)
    }

    override fun setTitle(title: String?): AppCompatActionbar {
        if (mToolbarTitle != null) {
            // TextUtils.isEmpty also covers null, so a null title clears the text.
            mToolbarTitle.text = if (TextUtils.isEmpty(title)) "" else title
        } else {
            mToolbar?.title = if (TextUtils.isEmpty(title)) "" else title
        }
        return this
    }

    override fun setNavigationIcon(index: Int, resId: Int): AppCompatActionbar {
        // Registering an index again replaces its drawable. The toolbar is unchanged until
        // setCurrNavigationIcon is called for that index.
        mNavigationIconArray.put(index, resId)
        return this
    }

    override fun setNavigationIconListener(listener: AppCompatActionbar.NavigationIconListener): AppCompatActionbar {
        mNavigationListener = listener
        return this
    }

    /**
     * The click handler reads the listener at click time, so a listener set after this call still
     * receives clicks on the current icon.
     */
    override fun setCurrNavigationIcon(index: Int): AppCompatActionbar {
        mCurrType = index
        val resId = mNavigationIconArray[index]
        // NAVIGATION_ICON_NULL maps to 0, and SparseIntArray returns 0 for an index never
        // registered. Both cases therefore clear the icon and its click handler.
        if (resId > 0) {
            mToolbar?.navigationIcon = getDrawableWithTint(resId)
            mToolbar?.setNavigationOnClickListener {
                mNavigationListener?.onNavigationIconClick(
                    index
                )
            }
        } else {
            mToolbar?.navigationIcon = null
            mToolbar?.setNavigationOnClickListener(null)
        }
        return this
    }

    private fun getDrawableWithTint(resId: Int): Drawable? {
        val colorTint = colorTint
        var result = ContextCompat.getDrawable(activity, resId)
        if (result != null) {
            // The tint is applied to the wrapper returned by DrawableCompat.wrap, and that wrapper
            // is what ends up on the toolbar.
            result = DrawableCompat.wrap(result)
            DrawableCompat.setTint(result, colorTint)
        }
        return result
    }


    /**
     * Defaults to -0x1 (opaque white, 0xFFFFFFFF) unless the theme attribute resolves to one of
     * the TypedValue color integer types.
     */
    private val colorTint: Int
        get() {
            var result = -0x1
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(R.attr.customToolBarNavigationIconTint, typedValue, true)
            // A literal color such as #FF000000 falls inside this range. An unresolved attribute
            // leaves the type as TYPE_NULL, so the white default is kept.
            if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                result = typedValue.data
            }
            return result
        }
}
