/*
 * Extension that lets Kotlin callers write dialog.compatSystemUiShow().
 */
@file:JvmName("NLDialogUtilKt")

package com.garlavo.android.common

import android.app.Dialog

/**
 * 兼容沉浸式模式弹框问题
 */
fun Dialog.compatSystemUiShow() {
    NLDialogUtil.compatSystemUiShow(this)
}
