/*
 * Shows one dynamic lead banner image and turns a tap on it into a call on an OpenPlayerCallback.
 * newInstance stores the serialized lead in the fragment arguments under a fixed key.
 * onViewCreated calls initView, which reads the lead back, loads its image without disk caching
 * and registers the fragment as the click listener. The host must call setOpenPlayerCallback
 * before a tap for anything to happen. onClick then picks the callback method by lead type and
 * wraps the matching payload in a new bean.
 */
package com.garlavo.app.component.home.navigation

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.home.HomeDlFragment
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLImagesUtil

/**
 * DLPagerFragment shows a single dynamic lead image and opens its detail page on click
 */
open class DLPagerFragment : BaseTrackingFragment(), View.OnClickListener {

    /**
     * Filled by initView from the arguments, so it stays null before the view is created or when
     * the arguments lack the lead key.
     */
    var mDynamicLead: NLCDynamicLead? = null
    /**
     * While this is null, onClick returns at once and taps are ignored.
     */
    var mOpenPlayerCallback: OpenPlayerCallback? = null

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_banner_dl
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView(view)

    }

    /**
     * Acts only when the arguments hold the lead key. Without it no image is loaded and no
     * listener is set, so the banner stays inert.
     */
    open fun initView(view: View) {
        val bundle = arguments
        if (bundle != null && bundle.containsKey("com.garlavo.android.intent.DYNAMICLEAD")) {
            mDynamicLead = bundle.getSerializable("com.garlavo.android.intent.DYNAMICLEAD") as NLCDynamicLead
            val dlImage = view.findViewById<View>(R.id.dl_image) as NLImageView
            dlImage.fetchImageNoDiskCache(NLImagesUtil.getDLImageUrl(mDynamicLead?.image.toString()), false)

            dlImage.setOnClickListener(this)
        }
    }

    /**
     * open the DL detail page callback
     */
    fun setOpenPlayerCallback(openPlayerCallback: OpenPlayerCallback) {
        mOpenPlayerCallback = openPlayerCallback
    }

    /**
     * Each branch checks its own payload before calling the callback. A lead typed as a game with
     * a null game therefore does nothing, and a type outside the five listed constants falls
     * through silently.
     */
    override fun onClick(v: View) {
        if (mOpenPlayerCallback == null) {
            return
        }

        when (v.id) {

            R.id.dl_image -> {
                // dynamic lead type: 0 game, 1 program, 4 channel, 6 category, 2 link
                when (mDynamicLead?.type) {
                    HomeDlFragment.TYPE_GAME -> if (mDynamicLead?.game != null) mOpenPlayerCallback!!.openGameDetailPage(NLCGame(mDynamicLead?.game!!))

                    HomeDlFragment.TYPE_PROGRAM -> if (mDynamicLead?.program != null) mOpenPlayerCallback!!.openProgramDetailPage(NLCProgram(mDynamicLead?.program!!))

                    HomeDlFragment.TYPE_CHANNEL -> if (mDynamicLead?.channel != null) mOpenPlayerCallback!!.openChannelDetailPage(NLCChannel(mDynamicLead?.channel!!))

                    HomeDlFragment.TYPE_CATEGORY -> if (mDynamicLead?.category != null) mOpenPlayerCallback!!.openCategoryDetailPage(NLCCategory(mDynamicLead?.category!!))

                    // A null title is passed as an empty string; an empty or null link skips the
                    // call entirely.
                    HomeDlFragment.TYPE_LINK -> if (!TextUtils.isEmpty(mDynamicLead?.link)) mOpenPlayerCallback!!.openLinkDetailPage(mDynamicLead?.link!!, mDynamicLead?.title
                            ?: "")
                }
            }
        }
    }

    companion object {

        /**
         * The key written here must match the one initView reads, or the created fragment shows no
         * image.
         */
        fun newInstance(dynamicLead: NLCDynamicLead): DLPagerFragment {
            val fragment = DLPagerFragment()
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.android.intent.DYNAMICLEAD", dynamicLead)
            fragment.arguments = bundle
            return fragment
        }
    }


}
