/*
 * Adjusts the program info page after each program change: it hides the code and date fields,
 * shows the show name only when one is present, and sets localized expand and hide hints on the
 * description.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.garlavo.app.component.program.ProgramInfoFragment
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R

class AppProgramInfoFragment : ProgramInfoFragment() {

    /**
     * Stays null until initComponent finds the view; the NLViewUtil calls below receive it even
     * while it is null.
     */
    private var mProgramShowName: AppCompatTextView? = null

    override fun initComponent(view: View) {
        super.initComponent(view)
        mProgramShowName = view.findViewById(R.id.program_show_name)
    }


    override fun changeProgram(nlcProgram: NLCProgram?) {
        // The base class fills every field first, and the steps below then override what it set.
        super.changeProgram(nlcProgram)

        // The code and date fields are cleared as well as hidden, so no text from the previous
        // program remains in them.
        NLViewUtil.setVisibility(mProgramCode, false)
        NLViewUtil.setText(mProgramCode, "")
        NLViewUtil.setVisibility(mProgramDate, false)
        NLViewUtil.setText(mProgramDate, "")

        // A null program, a null NLS program, or an empty show name all hide the row.
        if (TextUtils.isEmpty(mNLCProgram?.getNLSProgram()?.showName)) {
            NLViewUtil.setVisibility(mProgramShowName, false)
            NLViewUtil.setText(mProgramShowName, "")
        } else {
            NLViewUtil.setVisibility(mProgramShowName, true)
            NLViewUtil.setText(mProgramShowName, mNLCProgram?.getNLSProgram()?.showName)
        }

        // The hints are set again on every program change, and the safe calls skip them when the
        // description view is null.
        mProgramDes?.setExpandHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.detail.description.more"))
        mProgramDes?.setShrinkHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.detail.description.hide"))
    }

}
