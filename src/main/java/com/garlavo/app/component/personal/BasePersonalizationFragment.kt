/*
 * A base list fragment for program items. It listens to PersonalManager changes only while its
 * view exists, registering after the view is created and unregistering before it is destroyed, and
 * subclasses supply the callback handling.
 */
package com.garlavo.app.component.personal

import android.os.Bundle
import android.view.View

import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.bean.NLCProgram

abstract class BasePersonalizationFragment : BaseRecyclerFragment<NLCProgram>(), PersonalManager.PersonalChangedCallback, PersonalPopWindowCallback {

    open var mProgramList: MutableList<NLCProgram> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PersonalManager.getDefault().registerPersonalChangeCallback(this)
    }

    override fun onDestroyView() {
        // Unregistered before super so no callback reaches a view being torn down.
        PersonalManager.getDefault().unregisterPersonalChangeCallback(this)
        super.onDestroyView()
    }
}
