/*
 * Wraps a row's root view and caches child views by id in a SparseArray, so getView searches the
 * row's hierarchy only once for each id that is found.
 */
package com.garlavo.app.component.common.base

import android.util.SparseArray
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {

  var holderView:View =holderView

  // view 缓存
  private val views = SparseArray<View>()


  fun <T : View> getView(viewId: Int): T? {
    return retrieveView<T>(viewId)
  }

  /**
   * 获取View
   * @param viewId        id
   * @param <V>           被转换的View
   * @return V
   */
  private fun <V : View> retrieveView(viewId: Int): V? {
    var view: View? = this.views.get(viewId)
    if (view == null) {
      view = holderView.findViewById(viewId)
      // When the id is missing, null is stored, which reads as absent, so the next call searches
      // again.
      this.views.put(viewId, view)
    }
    return if (view == null) {
      null
    } else view as V?
  }


}
