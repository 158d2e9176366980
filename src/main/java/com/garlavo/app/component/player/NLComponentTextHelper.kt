/*
 * Supplies the player's text editor, which adds an error-tips key to the common text editor.
 * editTexts creates the editor on first use, caches it and returns it through edit(). setText and
 * edit are overridden so that chained calls keep the subclass type.
 */
package com.garlavo.app.component.player

import com.garlavo.media.core.controller.NLVideoController
import com.garlavo.media.core.controller.helper.TextHelper

open class NLComponentTextHelper : TextHelper {

    protected var mTextsEditor: NLComponentTextsEditor? = null

    constructor(controller: NLCommonController) : super(controller as NLVideoController)

    override fun editTexts(): NLComponentTextsEditor {
        val textsEditor = mTextsEditor ?: createTextsEditor()
        // Only the first editor is stored, and every later call reuses it instead of creating a
        // new one.
        mTextsEditor = mTextsEditor ?: textsEditor
        return textsEditor.edit()
    }

    protected override fun createTextsEditor(): NLComponentTextsEditor {
        return NLComponentTextsEditor()
    }

    open inner class NLComponentTextsEditor : TextHelper.CommonTextsEditor() {
        /**
         * The backslash stops Kotlin from treating this as a string template, so the key is the
         * literal dollar-brace text.
         */
        protected val KEY_ERROR_TIPS_MSG = "\${errorTipsMsg}"

        fun setErrorTipsText(text: CharSequence?): NLComponentTextsEditor {
            return setText(KEY_ERROR_TIPS_MSG, text)
        }

        override fun setText(key: String?, text: CharSequence?): NLComponentTextsEditor {
            super.setText(key, text)
            return this
        }

        override fun edit(): NLComponentTextsEditor {
            super.edit()
            return this
        }
    }
}
