/*
 * Builds a home banner carousel: it inflates a layout holding a cyclic view pager and page dots,
 * sizes the pager height from a configured image size, and turns pages on a timer. setData creates
 * the fragment adapter, wraps it for cyclic paging, binds the dots and the touch listener, then
 * restarts the timer. The timer is a self-reposting Runnable on mHandler. Touches pause it,
 * lifting the finger resumes it, and clearHandler drops every pending post.
 */
package com.garlavo.app.component.home.navigation

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.garlavo.android.nlwidgetkit.viewpager.NLPagerDotsView
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager
import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLFragmentPagerAdapter
import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLPagerFragmentCyclicAdapterWrapper
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.engine.application.manager.ConfigurationManager

class DLBannerHolder(context: Context, fm: FragmentManager, openPlayerCallback: OpenPlayerCallback) {
    private var mBannerPagerAdapter: DLBannerViewPagerAdapter? = null
    /**
     * Delay between automatic page turns, in seconds; autoPlay multiplies it by 1000, so the
     * default 10 gives 10000 ms.
     */
    private var mAutoIntervalSecs: Int = 10
    /**
     * Handler() binds to the Looper of the thread that constructs the holder, so page turns run on
     * that thread.
     */
    private val mHandler: Handler = Handler()
    private var mRootView: View
    private var mFragmentManager: FragmentManager = fm
    private var mOpenPlayerCallback: OpenPlayerCallback = openPlayerCallback
    private lateinit var mViewPagerCyclic: NLViewPager
    private var mNLPagerDotsView: NLPagerDotsView
    /**
     * Advances one page with smooth scrolling and then reposts itself, which keeps the rotation
     * going until its callbacks are removed.
     */
    private val playRunnable: Runnable = Runnable {
        mViewPagerCyclic.setCurrentItem(mViewPagerCyclic.currentItem + 1, true)
        autoPlay()
    }
    private val mOnTouchListener: View.OnTouchListener =
            View.OnTouchListener { v, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> {
                        stopAutoPlay()
                    }
                    MotionEvent.ACTION_UP -> {

                        autoPlay()
                    }

                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe.
                return@OnTouchListener false
            }


    fun autoPlay() {
        // Each call adds another post, so callers stop first, as setData does, to keep a single
        // pending turn. A new interval applies only to posts made after setAutoIntervalSecs.
        mHandler.postDelayed(playRunnable, mAutoIntervalSecs * 1000L)

    }

    fun stopAutoPlay() {
        mHandler.removeCallbacks(playRunnable)
    }

    fun clearHandler() {
        mHandler.removeCallbacksAndMessages(null)

    }

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false)
        mViewPagerCyclic = mRootView.findViewById(R.id.view_pager_cyclic)
        val layoutParams = mViewPagerCyclic.layoutParams
        val imageSize = NLImagesUtil.getImageSize("nl.image.path.dl", "bImg", ConfigurationManager.NLConfigurations.getParam("deviceName"))
        val height = when {
            imageSize.isNullOrEmpty() -> getDefaultHeight(context)
            // For example, "maximg/1920x390" keeps only the segment after the last slash,
            // "1920x390", giving width 1920 and height 390. A 1080-pixel-wide window then gets
            // 1080 * 390 / 1920 = 219 pixels in integer arithmetic.
            imageSize.contains("x") -> {
                val strings = when {
                    imageSize.contains("/") -> {
                        val split = imageSize.split("/")
                        split[split.size - 1].split("x") //maximg/1920x390
                    }
                    else -> {
                        imageSize.split("x")
                    }

                }
                // Any split other than exactly two parts, such as "1920x390x2", uses the default
                // height.
                when (strings.size) {
                    2 -> {
                        getWindowWidth(context) * (strings[1].toInt()) / (strings[0].toInt())
                    }
                    else -> {
                        getDefaultHeight(context)
                    }
                }
            }
            else -> getDefaultHeight(context)


        }
        layoutParams.height = height
        mViewPagerCyclic.layoutParams = layoutParams
        mNLPagerDotsView =
                mRootView.findViewById(R.id.pager_dots)
    }

    private fun getDefaultHeight(context: Context): Int {
        return if (DeviceManager.getDefault().isPhone) {
            // Fixed aspect ratios apply here: a 1080-pixel phone gets 1080 * 600 / 768 = 843, and
            // a 1600-pixel non-phone gets 1600 * 390 / 1024 = 609.
            getWindowWidth(context) * 600 / 768
        } else {
            getWindowWidth(context) * 390 / 1024
        }
    }

    fun getRootView(): View {
        return mRootView
    }

    fun setAutoIntervalSecs(autoIntervalSecs: Int) {
        mAutoIntervalSecs = autoIntervalSecs
    }

    fun setData(items: List<NLCDynamicLead>) {
        val list = ArrayList<String>()
        for (item in items) {
            // One title per lead, in the same order, so titles and items share positions in both
            // adapters.
            list.add("page item${item.title}")
        }


        mBannerPagerAdapter = DLBannerViewPagerAdapter(mFragmentManager, list, items, mOpenPlayerCallback)
        mViewPagerCyclic.adapter = NLPagerFragmentCyclicAdapterWrapper(mFragmentManager, mBannerPagerAdapter as NLFragmentPagerAdapter, list)

        mViewPagerCyclic.bindPagerDotsView(mNLPagerDotsView)
        mViewPagerCyclic.setOnTouchListener(mOnTouchListener)
        // Stopping before restarting leaves exactly one pending page turn when setData runs more
        // than once.
        stopAutoPlay()
        autoPlay()

    }

    private fun getWindowWidth(context: Context): Int {
        // Uses the full display width in pixels, not the pager's measured width.
        return context.resources.displayMetrics.widthPixels
    }
}
