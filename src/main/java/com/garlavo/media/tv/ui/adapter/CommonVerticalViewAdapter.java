/*
 * Shows a list of VideoAttributeData as focusable text rows, marking with an icon the row whose id
 * equals the selected id given at construction. Each bound row stores its position as its tag, so
 * the shared click and key listeners and the isFirstItem and isLastView checks can tell which row
 * a View belongs to. The listeners are attached during binding, so they must be set before rows
 * are bound. Focus changes swap the row's text color and background.
 */
package com.garlavo.media.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.media.tv.R;
import com.garlavo.media.tv.data.VideoAttributeData;

import java.util.ArrayList;

public class CommonVerticalViewAdapter extends RecyclerView.Adapter<CommonVerticalViewAdapter.VideoViewHolder> {

    /**
     * Looks up the text and icon views once per inflated row so binding does not search the layout
     * again.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView disPlayName;
        ImageView selectIcon;

        public VideoViewHolder(View itemView) {
            super(itemView);
            disPlayName = itemView.findViewById(R.id.item_text);
            selectIcon = itemView.findViewById(R.id.item_select_icon);
        }
    }

    /**
     * The list is kept as passed, not copied, and a null list gives zero items.
     */
    private ArrayList<VideoAttributeData> mAttrDataList;
    private View.OnClickListener mOnItemClickListener;
    private View.OnKeyListener mOnKeyListener;
    private LayoutInflater mLayoutInflater;
    private String mSelectedId;

    public CommonVerticalViewAdapter(Context context, ArrayList<VideoAttributeData> list, String selectedId) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mAttrDataList = list;
        this.mSelectedId=selectedId;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(mLayoutInflater.inflate(R.layout.item_video_attribute, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final VideoAttributeData item = mAttrDataList.get(position);
        // Rows are recycled, so the icon is hidden first; without this a reused row could keep the
        // icon of the item it showed before.
        holder.selectIcon.setVisibility(View.INVISIBLE);
        holder.disPlayName.setText(item.getDisplayName());
        // A new focus listener is set on each bind so it changes the colors of this holder's
        // views.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Focused rows get a fixed dark text color over the focus drawable; unfocused rows
                // go back to white text on a transparent background.
                holder.disPlayName.setTextColor(Color.parseColor("#201F1F"));
                view.setBackgroundResource(R.drawable.item_video_focus);
            } else {
                holder.disPlayName.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));
            }
        });
        // The tag is the position at bind time, boxed as an Integer, and is what the listeners and
        // the first and last checks read.
        holder.itemView.setTag(position);
        // Listeners set after a row is bound reach that row only when it is bound again.
        holder.itemView.setOnClickListener(mOnItemClickListener);
        holder.itemView.setOnKeyListener(mOnKeyListener);
        if (position == 0) {
            // Row 0 asks for focus each time it is bound, including when it is re-bound after
            // scrolling back to it.
            holder.itemView.requestFocus();
        }
        // TextUtils.equals counts two nulls as equal, so a null selected id marks every item whose
        // id is null.
        if (TextUtils.equals(mSelectedId,item.getId()))
        {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mAttrDataList == null ? 0 : mAttrDataList.size();
    }

    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    /**
     * Expects a row View from this adapter whose tag still holds its bound position; with five
     * items only the row tagged 4 counts as last.
     */
    public boolean isLastView(View view){
        int position = (int) view.getTag();
        return position == (getItemCount() - 1);
    }
    public boolean isFirstItem(View view) {
        int position = (int) view.getTag();
        return position == 0;
    }
}
