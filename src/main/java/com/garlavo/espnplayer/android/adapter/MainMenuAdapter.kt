/*
 * Binds DynamicMenu entries to menu rows and keeps one row selected, with the selection following
 * focus. When a row gains focus, the listener set in onBindViewHolder moves selectedPosition and
 * redraws the old and new rows so their selected state updates. It then reports the entry to
 * menuChange and points the row's down focus at a view chosen from the entry's uiView.
 */
package com.garlavo.espnplayer.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.common.widgets.MenuImageView
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.espnplayer.android.R
import java.util.Locale

class MainMenuAdapter(
        var menuList: List<DynamicMenu>,
        private val menuChange: ((DynamicMenu) -> Unit)? = null
) : RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder>() {

    /**
     * Index of the selected row. It starts at the first row, and only the focus listener changes
     * it.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_menu, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val data = menuList[position]
        // Upper-casing uses Locale.ROOT so the label doesn't depend on the device locale. A null
        // title leaves the text empty, so the next line hides the label.
        holder.textIv.text = data.title?.uppercase(Locale.ROOT)
        holder.textIv.isVisible = !holder.textIv.text.isNullOrEmpty()
        data.primaryImage.local?.let {
            // The result of fetchLocalImage decides whether the icon is shown.
            holder.iconIv.isVisible = holder.iconIv.fetchLocalImage(it)
        }
        holder.itemView.isSelected = selectedPosition == position

        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // the focused item becomes the selected one; refresh both rows when it moved
                val preSelectedPosition = selectedPosition
                // The position is read when focus arrives rather than captured at bind time,
                // because rows can move after binding.
                selectedPosition = holder.absoluteAdapterPosition
                // For example, moving focus from row 0 to row 2 redraws rows 0 and 2, while
                // refocusing the same row redraws nothing.
                if (preSelectedPosition != selectedPosition) {
                    notifyItemChanged(preSelectedPosition)
                    notifyItemChanged(selectedPosition)
                }
                menuChange?.invoke(data)
                // This runs on each focus gain, so down navigation targets the page for whichever
                // entry is focused.
                changeNextFocusDownId(holder, data.uiView)
            }
        }
        holder.itemView.tag = data
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    /**
     * renew next focus id
     */
    private fun changeNextFocusDownId(holder: MenuViewHolder, uiView: String) {
        // Matching is exact and case-sensitive, so any other uiView value, such as "gamesPage",
        // falls back to fragment_page.
        holder.itemView.nextFocusDownId =
                when (uiView) {
                    "CategoryNavPage" -> {
                        R.id.mFilmRecyclerView
                    }
                    "GamesPage" -> {
                        R.id.previous_day
                    }
                    "SiteNavPage" -> {
                        R.id.mDiffRecyclerView
                    }
                    "morePage" -> {
                        R.id.more_recycler_view
                    }
                    "SearchPage" -> {
                        R.id.search_view
                    }
                    else -> R.id.fragment_page
                }
    }

    /**
     * Looks up the row's views once when it is inflated, so binding doesn't search for them each
     * time.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textIv: TextView = itemView.findViewById(R.id.menu_text)
        var iconIv: MenuImageView = itemView.findViewById(R.id.menu_icon)
        var indicatorView: View = itemView.findViewById(R.id.menu_indicator)
    }
}
