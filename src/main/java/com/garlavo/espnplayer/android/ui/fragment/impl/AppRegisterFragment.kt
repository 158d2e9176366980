/*
 * Adapts the shared registration screen: it fills the title, bottom hint and sign-in prompt with
 * localized strings and sends taps on the sign-in text to a host callback. The callback is looked
 * up in onAttach and cleared in onDetach, so toSignIn reaches the host only while the fragment is
 * attached. initView runs after the base onViewCreated, because it uses the inherited
 * mLoadingViewHelper.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.garlavo.app.component.accounts.RegisterFragment
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R

class AppRegisterFragment : RegisterFragment() {

    /**
     * Null while detached, or when getFragmentCallback returns null. In both cases the safe call
     * in onClick skips navigation.
     */
    private var mCreateAccountCallBack: CreateAccountCallBack? = null
    /**
     * Bound in initView, so reading these views before onViewCreated throws.
     */
    private lateinit var mPreSignIn: TextView
    private lateinit var mBottomHint: TextView
    private lateinit var mSignIn: TextView
    private lateinit var mTopTitle:TextView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCreateAccountCallBack = getFragmentCallback(CreateAccountCallBack::class.java)
    }

    override fun onDetach() {
        mCreateAccountCallBack = null
        super.onDetach()

    }

    /**
     * Only the sign-in text is handled here. Any other id, including a null view, falls through to
     * the base handler.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.signin_text -> mCreateAccountCallBack?.toSignIn()
            else -> super.onClick(view)
        }
    }

    private fun initView(rootView: View) {
        mLoadingViewHelper.setProgressbarColor(Color.parseColor("#dd0000"))
        mTopTitle = rootView.findViewById(R.id.register_title)
        NLViewUtil.setText(mTopTitle, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.title"))

        mBottomHint = rootView.findViewById(R.id.bottom_hint_description)
        // The localized hint is URL-decoded before HTML parsing. LinkMovementMethod then makes any
        // links in the result tappable.
        NLViewUtil.setText(mBottomHint,Html.fromHtml(Uri.decode(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.bottom.hint"))))
        mBottomHint.movementMethod = LinkMovementMethod.getInstance()

        mPreSignIn = rootView.findViewById(R.id.pre_signin_text)
        NLViewUtil.setText(mPreSignIn, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.pre.signin"))
        mSignIn = rootView.findViewById(R.id.signin_text)
        NLViewUtil.setText(mSignIn, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.register.signin"))
        // Registering this fragment as the listener is what lets onClick receive R.id.signin_text.
        NLViewUtil.setClickListener(mSignIn, this)

    }

    interface CreateAccountCallBack {
        fun toSignIn()
    }
}
