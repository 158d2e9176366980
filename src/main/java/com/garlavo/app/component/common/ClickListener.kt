/*
 * Callback contract passing a clicked view with its bound model.
 */
package com.garlavo.app.component.common

import android.view.View

interface ClickListener<T> {

    fun onClick(view: View, viewModel: T)

}
