/*
 * Shows a bottom-anchored dialog that lists one program's download options and queues the option
 * the user taps. showDownloadOption puts the program into the arguments and shows the fragment.
 * onActivityCreated inflates the content, sizes the window and calls initDownloadOptionList. That
 * method asks VideoDownloadManager for the program's download item, inflates one data-bound row
 * per option and registers a task listener under each option's tag. mDownloadOptions and the
 * manager's listeners share these tags: manager events refresh the matching row, and onDestroyView
 * unregisters by the same keys.
 */
package com.garlavo.app.component.download

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.android.download.nl_download.bean.NLDownloadOption
import com.garlavo.android.download.nl_download.listener.NLDownloadListener
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.app.core.callback.VideoDownloadCallBack
import com.garlavo.engine.ui.util.NLFragments
import com.garlavo.services.bean.NLSProgram
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Acts as both the button click listener and the row click listener, so the dialog and every row
 * report taps back to this fragment through data binding.
 */
open class DownloadOptionDialogFragment : DialogFragment(), View.OnClickListener,
    OnDownloadOptionClickListener<DownloadOptionItem> {
    companion object {
        /**
         * Arguments key for the serialized NLSProgram; written by showDownloadOption and read back
         * in initDownloadOptionList.
         */
        const val KEY_EXTRA_PROGRAM = "downloadOptionProgram"
    }

    /**
     * Caller's dismiss callback from showDownloadOption; onDismiss calls it once and then clears
     * it.
     */
    private var mDismissDialogListener: DialogInterface.OnDismissListener? = null
    /**
     * Obtained in onAttach and cleared in onDetach, so onClick reaches it only through a null-safe
     * call.
     */
    private var mCallback: VideoDownloadCallBack? = null

    /**
     * Download item built for the program; onDownloadOptionClick does nothing while it is still
     * null, e.g. when no program argument was given.
     */
    private var mDownloadItem: NLDownloadItem? = null
    /**
     * Rows keyed by download tag, kept in insertion order; the same keys are later used to remove
     * the manager listeners.
     */
    private val mDownloadOptions = LinkedHashMap<String, DownloadOptionItem>()

    /**
     * Every callback looks up the row by the event's tag and asks it to re-read its status; events
     * for tags without a row are ignored.
     */
    private val mDownloadListener = object : NLDownloadListener {
        override fun onRemove(info: NLDownloadItem) {
            mDownloadOptions[info.tag]?.notifyDownloadStatusChanged()
        }

        override fun onStart(info: NLDownloadItem) {
            mDownloadOptions[info.tag]?.notifyDownloadStatusChanged()
        }

        override fun onProgress(info: NLDownloadItem) {
            mDownloadOptions[info.tag]?.notifyDownloadStatusChanged()
        }

        override fun onError(info: NLDownloadItem) {
            mDownloadOptions[info.tag]?.notifyDownloadStatusChanged()
        }

        override fun onFinish(info: NLDownloadItem) {
            mDownloadOptions[info.tag]?.notifyDownloadStatusChanged()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCallback = NLFragments.getCallback(this, VideoDownloadCallBack::class.java)
    }

    override fun onDetach() {
        mCallback = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A theme of 0 means none has been set yet, so the frameless light or dark theme is
        // applied only then and a theme set earlier is kept.
        if (theme == 0) {
            setStyle(STYLE_NO_FRAME, getDownloadDialogTheme())
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Read by the theme and layout getters, so it must be set before the dialog is created; it
     * defaults to the light variant.
     */
    private var mLightMode = true

    /**
     * Returns this so it can be chained in front of showDownloadOption.
     */
    fun setLightMode(light: Boolean): DownloadOptionDialogFragment {
        mLightMode = light
        return this
    }

    protected open fun getDownloadDialogTheme(): Int {
        return if (mLightMode) {
            R.style.DownloadOptionDialogThemeLight
        } else {
            R.style.DownloadOptionDialogTheme
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Inflated without a parent, so the view gets layout params only after setContentView has
        // added it to the dialog.
        val view = layoutInflater.inflate(getDialogContentLayout(), null)
        dialog?.setContentView(view)
        val lp = view.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = lp
        dialog?.window!!.setGravity(Gravity.BOTTOM)
        val attributes = dialog?.window!!.attributes
        attributes.gravity = Gravity.BOTTOM
        // Phones use the full width, larger devices half of the screen width
        attributes.width = if (DeviceManager.getDefault().isPhone) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // For example, a display 2048 px wide gives a dialog 1024 px wide.
            activity!!.resources.displayMetrics.widthPixels / 2
        }
        attributes.windowAnimations = R.style.DownloadOptionDialogAnimation
        dialog?.window!!.attributes = attributes
        // Binding the fragment as clickListener routes the layout's cancel and manage buttons to
        // onClick.
        val binding = DataBindingUtil.bind<ViewDataBinding>(view)
        binding?.setVariable(BR.clickListener, this@DownloadOptionDialogFragment)
        // The content layout must contain download_item_container, or this cast fails.
        val container = view.findViewById<View>(R.id.download_item_container) as ViewGroup
        initDownloadOptionList(container)
    }

    protected open fun getDialogContentLayout(): Int {
        return if (mLightMode) {
            R.layout.fragment_download_option_light
        } else {
            R.layout.fragment_download_option
        }
    }

    private fun initDownloadOptionList(container: ViewGroup) {
        // Clears rows from an earlier pass so that running this again does not duplicate them.
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        // Without a program argument no rows are built and mDownloadItem stays null.
        if (arguments != null && arguments!!.containsKey(KEY_EXTRA_PROGRAM)) {
            val program = arguments!!.getSerializable(KEY_EXTRA_PROGRAM) as NLSProgram
            val item = VideoDownloadManager.getDefault().getDownloadOptions(program)
            mDownloadItem = item
            // A null or empty option list leaves the container empty, but the item is still
            // stored.
            if (item.downloadOptions != null && item.downloadOptions.isNotEmpty()) {
                for (option in item.downloadOptions) {
                    val downloadOptionItem = DownloadOptionItem(program, option)
                    val opView =
                        layoutInflater.inflate(getDownloadItemLayout(), container, false)
                    container.addView(opView)
                    val optionBinding: ViewDataBinding? = DataBindingUtil.bind(opView)
                    optionBinding?.setVariable(BR.downloadOption, downloadOptionItem)
                    optionBinding?.setVariable(
                        BR.clickListener, this@DownloadOptionDialogFragment
                    )
                    // The tag is passed as both keys; onDestroyView removes exactly this pair.
                    VideoDownloadManager.getDefault().addTaskListener(
                        downloadOptionItem.tag, downloadOptionItem.tag, mDownloadListener
                    )
                    mDownloadOptions[downloadOptionItem.tag] = downloadOptionItem
                }
            }
        }
    }

    override fun onDestroyView() {
        // Drops the listeners initDownloadOptionList added, so the manager holds no dismissed dialog.
        for (tag in mDownloadOptions.keys) {
            VideoDownloadManager.getDefault().removeTaskListener(tag, tag)
        }
        super.onDestroyView()
    }

    protected open fun getDownloadItemLayout(): Int {
        return if (mLightMode) R.layout.item_download_option_light else R.layout.item_download_option
    }

    /**
     * Any id other than download_manage closes the dialog, including ids not listed here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.download_cancel -> {
                dismiss()
            }

            R.id.download_manage -> {
                mCallback?.openDownloadManagerPage()
            }

            else -> dismiss()
        }
    }

    /**
     * The caller's listener is cleared after one call, so a later dismissal does not notify it
     * again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDismissDialogListener?.onDismiss(dialog)
        mDismissDialogListener = null
    }

    /**
     * Selects only the tapped option, as a list of one, and queues the whole item. The row's
     * status then changes through the manager events that mDownloadListener receives.
     */
    override fun onDownloadOptionClick(view: View, t: DownloadOptionItem) {
        if (mDownloadItem != null) {
            val options = ArrayList<NLDownloadOption>()
            options.add(t.item)
            mDownloadItem!!.selectDownloadOptions(options)
            VideoDownloadManager.getDefault().addDownloadToQueue(mDownloadItem)
        }
    }

    /**
     * Hosts the dialog in the fragment's child fragment manager.
     */
    fun showDownloadOption(
        attachFragment: Fragment, program: NLSProgram,
        dismissCallback: DialogInterface.OnDismissListener? = null
    ) {
        showDownloadOption(attachFragment.childFragmentManager, program, dismissCallback)
    }

    /**
     * Hosts the dialog in the activity's fragment manager.
     */
    fun showDownloadOption(
        attachActivity: FragmentActivity, program: NLSProgram,
        dismissCallback: DialogInterface.OnDismissListener? = null
    ) {
        showDownloadOption(attachActivity.supportFragmentManager, program, dismissCallback)
    }

    private fun showDownloadOption(
        supportFragmentManager: FragmentManager, program: NLSProgram,
        dismissCallback: DialogInterface.OnDismissListener? = null
    ) {
        // The listener and the program argument are set before show, because the dialog reads them
        // once it is created and dismissed.
        mDismissDialogListener = dismissCallback
        val bundle = Bundle()
        bundle.putSerializable(KEY_EXTRA_PROGRAM, program)
        arguments = bundle
        // Uses the class's simple name as the fragment tag, so a subclass is added under its own
        // name.
        show(supportFragmentManager, this::class.java.simpleName)
    }

}
