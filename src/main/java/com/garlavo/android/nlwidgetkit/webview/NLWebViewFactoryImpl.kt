package com.garlavo.android.nlwidgetkit.webview

import android.annotation.SuppressLint

/**
 * Singleton implementing INLWebViewFactory, with the StaticFieldLeak lint warning suppressed.
 */
@SuppressLint("StaticFieldLeak")
object NLWebViewFactoryImpl : INLWebViewFactory
