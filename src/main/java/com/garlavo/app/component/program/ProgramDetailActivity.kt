/*
 * Shows one program's detail screen built from three layout fragments: a player, an info panel and
 * a related list. A program arrives by intent, either as a router path or as a serialized program.
 * getIntentData decides whether it is new, and only then are the fragments given it. Detail
 * callbacks from the player replace the held program and push it to the info and related
 * fragments. Page tracking pairs START and STOP events through one shared params object and a sent
 * flag.
 */
package com.garlavo.app.component.program

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.player.VideoPlayerDetailCallBack
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.services.bean.NLSProgram

class ProgramDetailActivity : BaseComponentActivity(), VideoPlayerDetailCallBack {

    /**
     * Created once and reused, so trackPageStart and trackPageStop both send the same mutated
     * object.
     */
    private val mNLTrackingPageParams: NLTrackingPageParams by lazy {
        NLTrackingPageParams(null, null, "videoDetail")
    }

    private lateinit var mProgramPlayerFragment: ProgramPlayerFragment
    private lateinit var mProgramInfoFragment: ProgramInfoFragment
    private lateinit var mProgramRelateFragment: ProgramRelateFragment
    private var mNLCProgram: NLCProgram? = null
    /**
     * The fragments are looked up only when the intent yields a program that getIntentData reports
     * as changed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)
        if (getIntentData()) {
            initComponents()
        }
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_program_detail
    }

    private fun initComponents() {

        trackPage(mNLCProgram?.name)
        // The layout must declare these ids with these fragment types, or the cast throws.
        mProgramPlayerFragment = supportFragmentManager.findFragmentById(R.id.program_video_fragment) as
                ProgramPlayerFragment

        // The non-null assertion relies on getIntentData having just set mNLCProgram.
        mProgramPlayerFragment.changeProgram(mNLCProgram!!)
        mProgramInfoFragment = supportFragmentManager.findFragmentById(R.id.program_info_fragment) as
                ProgramInfoFragment

        mProgramInfoFragment.changeProgram(mNLCProgram)
        mProgramRelateFragment = supportFragmentManager.findFragmentById(R.id.program_relate_fragment) as
                ProgramRelateFragment

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (getIntentData()) {
            // Stops the previous program's page before starting tracking for the new one.
            trackPageStop()
            trackPage(mNLCProgram?.name)
            mProgramPlayerFragment.changeProgram(mNLCProgram!!)
            // isDetail is false here and true after a detail load, so the related list keeps
            // its id until the detail arrives.
            mProgramRelateFragment.changeProgram(mNLCProgram, isDetail = false)
            mProgramInfoFragment.changeProgram(mNLCProgram)
        }
    }

    /**
     * The router path wins over the serialized extra. The method returns true only when the
     * incoming seoName differs from the held one. For example, held "a" and incoming "a" returns
     * false, yet mNLCProgram is still replaced by the incoming object.
     */
    private fun getIntentData(): Boolean {
        val nlcProgram: NLCProgram?
        nlcProgram = if (intent.hasExtra("router_path")) {
            NLCProgram(intent.getStringExtra("router_path")!!)
        } else if (intent.hasExtra("com.garlavo.android.intent.PROGRAM")) {
            val obj = intent.getSerializableExtra("com.garlavo.android.intent.PROGRAM")
            if (obj is NLCProgram) {
                obj
            } else null
        } else {
            null
        }

        if (nlcProgram == null && mNLCProgram == null) {
            finish()
            return false
        }
        // An intent without a program keeps the current one, so the fragments are left untouched.
        if (nlcProgram == null) {
            return false
        }
        // Only a program with a different SEO name counts as a change
        val isEqual = TextUtils.equals(nlcProgram?.seoName, mNLCProgram?.seoName)
        mNLCProgram = nlcProgram
        return !isEqual


    }

    override fun onError(whichRequest: Int, error: VolleyError?) {
        super.onError(whichRequest, error)

        // Only request 1 is routed to the related list; other codes are handled only by the
        // superclass.
        if (whichRequest == 1) {
            mProgramRelateFragment.showErrorMessage(error)
        }
    }

    override fun onNoConnectionError(whichRequest: Int, errorMsg: String) {
        super.onNoConnectionError(whichRequest, errorMsg)
        if (whichRequest == 1) {
            mProgramRelateFragment.showErrorMsg(errorMsg)
        }
    }

    override fun onDetailLoaded(detail: NLSProgram, extra: Bundle) {
        super.onDetailLoaded(detail, extra)

        // The loaded detail replaces the held program, so a later trackPageStart reports its
        // fields. The player fragment is not given it again.
        mNLCProgram = NLCProgram(detail)

        mProgramRelateFragment.changeProgram(mNLCProgram, isDetail = true)
        mProgramInfoFragment.changeProgram(mNLCProgram)

    }

    override fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle) {
        super.onDetailFailed(detail, code, extra)
        // On failure the program is still rebuilt from the passed detail, exactly as on success.
        mNLCProgram = NLCProgram(detail)
        mProgramRelateFragment.changeProgram(mNLCProgram, isDetail = true)
        mProgramInfoFragment.changeProgram(mNLCProgram)
    }

    private fun trackPage(programName: String?) {

        // Uses a fresh params object rather than the shared one, so this START carries only the
        // name-based label.
        var mTrackPageParams = NLTrackingPageParams(null, "START", "video detail: $programName")
        NLTracking.getInstance().trackPage(mTrackPageParams)
    }

    /**
     * Makes trackPageStart send at most once until trackPageStop clears it.
     */
    private var mPageTrackingSent = false
    fun trackPageStart() {
        val nlcProgram = mNLCProgram ?: return
        if (mPageTrackingSent) {
            return
        }
        mPageTrackingSent = true

        // Each key is either set or removed, so a previous program's value never lingers in the
        // shared params.
        if (!TextUtils.isEmpty(nlcProgram.id)) {
            mNLTrackingPageParams.put("id", nlcProgram.id)
        } else {
            mNLTrackingPageParams.remove("id")
        }

        if (!TextUtils.isEmpty(nlcProgram.name)) {
            mNLTrackingPageParams.put("name", nlcProgram.name)
        } else {
            mNLTrackingPageParams.remove("name")
        }
        // The release date is formatted twice with the tracking format resource; an empty or null
        // result drops the key.
        if (!TextUtils.isEmpty(nlcProgram.getReleaseDate(getString(R.string.tracking_date_format)))) {
            mNLTrackingPageParams.put("releaseDate", nlcProgram.getReleaseDate(getString(R.string.tracking_date_format)))
        } else {
            mNLTrackingPageParams.remove("releaseDate")
        }

        mNLTrackingPageParams.setTrackAction("START")

        NLTracking.getInstance().trackPage(mNLTrackingPageParams)


    }

    override fun onActivityDestroyed() {
        // Tracking stops before the superclass teardown runs.
        trackPageStop()
        super.onActivityDestroyed()
    }

    /**
     * Sends STOP with whatever id, name and date were last put, and re-arms trackPageStart.
     */
    fun trackPageStop() = with(mNLTrackingPageParams) {
        mPageTrackingSent = false
        setTrackAction("STOP")
        NLTracking.getInstance().trackPage(this)
    }


}
