/*
 * Holds the suggestion strings for the search screen's term list and passes a tapped term to the
 * registered listener. setDate replaces the whole list and clearDate empties it, and both redraw
 * every row.
 */
package com.garlavo.app.component.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlavo.app.component.R

class SearchTermsAdapter constructor(private val context: Context) : RecyclerView.Adapter<SearchTermsAdapter.TermHolder>() {
    private var mDataList: MutableList<String> = arrayListOf()
    private var mOnTermItemClickListener: OnTermItemClickListener? = null


    @SuppressLint("NotifyDataSetChanged")
    fun setDate(data: List<String>) {
        // Copies the input, so later changes to the caller's list do not affect the rows.
        mDataList = data.toMutableList()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearDate() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    fun setOnTermItemClickListener(onTermItemClickListener: OnTermItemClickListener) {
        this.mOnTermItemClickListener = onTermItemClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_term, parent, false)
        return TermHolder(view)
    }

    override fun onBindViewHolder(viewHolder: TermHolder, position: Int) {
        val termName = mDataList[position]
        if (termName.isNullOrEmpty().not()) {
            viewHolder.termText?.text = termName
            // The click lambda captures this row's term; the listener is read at click time and
            // may be null, in which case the tap does nothing.
            viewHolder.termText?.setOnClickListener {
                mOnTermItemClickListener?.onTermClick(termName)
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    class TermHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var termText: TextView? = itemView.findViewById<View>(R.id.term_name) as TextView
    }

}
