package com.garlavo.espnplayer.android.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentDialog
import com.garlavo.espnplayer.android.R

/**
 * Builds a ComponentDialog from a fixed layout; every setter mutates that one dialog, so a builder
 * should produce only one dialog.
 */
class EspnTvDialogBuilder @JvmOverloads constructor(context: Context, theme: Int = 0) {

    private val dialog = ComponentDialog(context, theme)
    /**
     * Views are nullable because the layout may lack an id; setters then silently do nothing for
     * that part.
     */
    private val title: TextView?
    private val description: TextView?
    private val positiveButton: TextView?
    private val negativeButton: TextView?

    init {
        dialog.setContentView(R.layout.comp_espn_dialog)
        title = dialog.findViewById(R.id.title)
        description = dialog.findViewById(R.id.description)
        positiveButton = dialog.findViewById(R.id.button_positive)
        negativeButton = dialog.findViewById(R.id.button_negative)
    }

    /**
     * Set the title text of dialog.
     * @param text the title text
     * @return The {@link EspnTvDialogBuilder}.
     */
    fun setTitle(text: String): EspnTvDialogBuilder {
        title?.text = text
        return this
    }

    /**
     * Set the message text of dialog to be displayed in the dialog area.
     * @param text The message text to display.
     * @return The {@link EspnTvDialogBuilder}.
     */
    fun setMessage(text: String): EspnTvDialogBuilder {
        description?.text = text
        return this
    }

    /**
     * Set whether the dialog is cancelable or not.  Default is true.
     */
    fun setCancelable(flag: Boolean): EspnTvDialogBuilder {
        dialog.setCancelable(flag)
        return this
    }

    /**
     * Sets the callback that will be called if the dialog is canceled.
     *
     * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
     * being canceled or one of the supplied choices being selected.
     * If you are interested in listening for all cases where the dialog is dismissed
     * and not just when it is canceled, see
     * {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener) setOnDismissListener}.</p>
     * @see #setCancelable(boolean)
     * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
     */
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener): EspnTvDialogBuilder {
        dialog.setOnCancelListener(listener)
        return this
    }

    /**
     * Sets the callback that will be called when the dialog is dismissed for any reason.
     */
    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): EspnTvDialogBuilder {
        dialog.setOnDismissListener(onDismissListener)
        return this
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is pressed.
     * @param text The text to display in the positive button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     *
     * @return This Builder object to allow for chaining of calls to set methods
     */
    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): EspnTvDialogBuilder {
        positiveButton?.text = text
        // The click does not dismiss the dialog; the listener must do so if needed.
        positiveButton?.setOnClickListener {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
        return this
    }


    /**
     * Set a listener to be invoked when the negative button of the dialog is pressed.
     * @param text The text to display in the negative button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @return This Builder object to allow for chaining of calls to set methods
     */
    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): EspnTvDialogBuilder {
        negativeButton?.text = text
        negativeButton?.setOnClickListener {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
        return this
    }

    /**
     * Create the {@link Dialog} instance with the arguments supplied to this builder.
     * @return the {@link Dialog}
     */
    fun create(): Dialog {
        positiveButton?.apply {
            if (this.text.isNullOrEmpty())
                visibility = View.GONE
        }

        negativeButton?.apply {
            if (this.text.isNullOrEmpty())
                visibility = View.GONE
        }

        return dialog
    }


    /**
     * Create and show the {@link Dialog} instance with the arguments supplied to this builder.
     * @return the {@link Dialog}
     */
    fun show(): Dialog {
        // show goes through create so unused buttons are hidden before display.
        create().show()
        return dialog
    }
}
