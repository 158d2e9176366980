/*
 * Binds a RowDataChannel to the style4 channel row, a LinearLayout holding the on-now icon, time
 * and title. setItemClickListener and setData store their value, set bit 0x1 or 0x2 in mDirtyFlags
 * and request a rebind, and invalidateAll sets 0x4. executeBindings swaps the mask for zero under
 * the lock, writes the three views on a data change or full refresh, and attaches the row click
 * listener only on a full refresh. A click is routed to _internalCallbackOnClick, which forwards
 * the current data to the current listener.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemChannelsStyle4BindingImpl extends ItemChannelsStyle4Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

	/**
	 * Both are null: the layout includes no other layouts and has no views found by id alone.
	 */
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = null;
	}

	// views
	@NonNull
	private final LinearLayout mboundView0;
	@Nullable
	private final android.view.View.OnClickListener mCallback6;

	public ItemChannelsStyle4BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings collects 4 views: the root plus the three bound children.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private ItemChannelsStyle4BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The indices run opposite to field order: icon is 3, time is 2 and title is 1.
		super(bindingComponent, root, 0
				, (androidx.appcompat.widget.AppCompatImageView) bindings[3]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[2]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[1]
		);
		// Clears the marker tags that were used to find these views during mapping.
		this.channelLiveEpgOnNowIcon.setTag(null);
		this.channelLiveEpgTime.setTag(null);
		this.channelLiveEpgTitle.setTag(null);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Stores this binding on the root so bind(root) finds it instead of mapping again.
		setRootTag(root);
		// listeners
		mCallback6 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
		// Moves the mask from -1 to 0x4, so the first pass sets the views from null data and
		// attaches the click listener.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 already matches both the data mask 0x6 and the listener check, so it replaces
			// the mask outright.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Stays true until executeBindings clears the mask.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Returns false for any variable id other than the two this layout declares.
		if (BR.itemClickListener == variableId) {
			setItemClickListener((com.garlavo.android.diffrecycler.listener.OnItemClickListener) variable);
		} else if (BR.data == variableId) {
			setData((com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setItemClickListener(@Nullable com.garlavo.android.diffrecycler.listener.OnItemClickListener ItemClickListener) {
		this.mItemClickListener = ItemClickListener;
		synchronized (this) {
			// Bit 0x1 changes no view, because the click callback reads the listener field when a
			// click arrives.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.itemClickListener);
		super.requestRebind();
	}

	public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
		this.mData = Data;
		synchronized (this) {
			// Bit 0x2 is inside mask 0x6, so the next pass rewrites the icon, time and title.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(BR.data);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return false;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Resetting inside the lock means a setter that runs during this pass sets new bits
			// and schedules another pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean dataOnNowVisible = false;
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		java.lang.String dataTime = null;
		java.lang.String dataTitle = null;
		int dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible = 0;
		com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;

		// Example: a mask of 0x2 (data) or 0x4 (refresh) enters this block, and a mask of 0x1
		// (listener only) skips it.
		if ((dirtyFlags & 0x6L) != 0) {

			// variable data not null
			if (data != null) {
				// read data.getTime(context)
				dataTime = data.getTime(getRoot().getContext());
				// read data.getTitle()
				dataTitle = data.getTitle();
				// read data.onNowVisible()
				dataOnNowVisible = data.onNowVisible();
			}
			if ((dirtyFlags & 0x6L) != 0) {
				if (dataOnNowVisible) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}

			// read data.onNowVisible() ? View.VISIBLE : View.INVISIBLE
			dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible = dataOnNowVisible ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
		}
		// batch finished
		if ((dirtyFlags & 0x6L) != 0) {
			// If data was null, onNowVisible stays false, so the icon is INVISIBLE but keeps its
			// space, and both texts are cleared.
			this.channelLiveEpgOnNowIcon.setVisibility(dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTime, dataTime);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTitle, dataTitle);
		}
		// Reached only after invalidateAll, so the listener is attached once and not on each data
		// change.
		if ((dirtyFlags & 0x4L) != 0) {

			this.mboundView0.setOnClickListener(mCallback6);
		}
	}

	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// localize variables for thread safety
		// itemClickListener
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		// Copies both fields once, so the click uses one listener and data pair. data may be null
		// and is passed on as is, and no listener means the click does nothing. The only callback
		// id is 1, so sourceId is not checked.
		boolean itemClickListenerJavaLangObjectNull = false;
		// data
		com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;


		itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
		if (itemClickListenerJavaLangObjectNull) {
			itemClickListener.onItemClick(callbackArg_0, data);
		}
	}
	// dirty flag
	private long mDirtyFlags = -1L;
}
