/*
 * Binds a RowDataChannel to the narrower form of the style3 channel row: an image, on-now label
 * and icon, time, title and a ConstraintLayout root. Setters store a value, set a bit in
 * mDirtyFlags and request a rebind: 0x1 for the listener, 0x2 for data and 0x4 for a full refresh
 * from invalidateAll. executeBindings later reads and clears those bits and pushes the data into
 * the views. A click on the root goes through one shared OnClickListener, which is attached only
 * on a full refresh, to _internalCallbackOnClick, which hands the current data to the current
 * listener. Every access to mDirtyFlags is synchronized on this binding, so a bit set during a
 * pass is kept for the next pass.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemChannelsStyle3BindingImpl extends ItemChannelsStyle3Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

	/**
	 * Both are null because this layout has no included layouts and no views found by id alone.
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
	private final ConstraintLayout mboundView0;
	@Nullable
	private final android.view.View.OnClickListener mCallback8;

	public ItemChannelsStyle3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings walks the root and collects 6 views into an array, indexed in the order the
		// layout numbered them.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private ItemChannelsStyle3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The three null slots are the next-up views that this layout variant does not contain.
		// Time comes from index 5 and title from index 4, not in field order.
		super(bindingComponent, root, 0
				, (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
				, null // com.garlavo.app.core.ui.widget.NLTextView
				, (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
				, (androidx.appcompat.widget.AppCompatImageView) bindings[3]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[5]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[4]
				, null // androidx.appcompat.widget.AppCompatTextView
				, null // androidx.appcompat.widget.AppCompatTextView
		);
		// Clears the marker tags that were used to find these views during mapping.
		this.channelImage.setTag(null);
		this.channelLiveEpgOnNow.setTag(null);
		this.channelLiveEpgOnNowIcon.setTag(null);
		this.channelLiveEpgTime.setTag(null);
		this.channelLiveEpgTitle.setTag(null);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Stores this binding on the root, so a later bind(root) returns this instance instead of
		// mapping the views again.
		setRootTag(root);
		// listeners
		mCallback8 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
		// Replaces the starting mask of -1 with 0x4. The first pass therefore writes the data
		// views (null at this point) and attaches the click listener.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns 0x4 rather than ORing it in, because 0x4 alone already matches both the data
			// mask 0x6 and the listener check.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any set bit means a pass is due. executeBindings resets the mask to zero.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Returns false for a variable id this layout does not declare, so a generic caller can
		// tell whether the value was taken.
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
			// No branch in executeBindings tests bit 0x1. The listener takes effect through the
			// click callback, which reads the field when a click arrives.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.itemClickListener);
		super.requestRebind();
	}

	public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
		this.mData = Data;
		synchronized (this) {
			// Bit 0x2 falls inside the mask 0x6, so the next pass rewrites all five data views.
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
			// Snapshot and reset happen under one lock. A setter that runs after this point sets
			// fresh bits and triggers another pass instead of being lost in this one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean dataOnNowVisible = false;
		java.lang.String dataTime = null;
		java.lang.String dataImage = null;
		int dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible = 0;
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		java.lang.String dataLocalOnNowText = null;
		java.lang.String dataTitle = null;
		com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;

		// Example: after only setData, dirtyFlags is 0x2, and 0x2 & 0x6 is nonzero, so data is
		// read. After only setItemClickListener it is 0x1, and the views are left alone.
		if ((dirtyFlags & 0x6L) != 0) {

			// variable data not null
			if (data != null) {
				// read data.getTime(context)
				dataTime = data.getTime(getRoot().getContext());
				// read data.getImage()
				dataImage = data.getImage();
				// read data.getLocalOnNowText()
				dataLocalOnNowText = data.getLocalOnNowText();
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
			// When data is null, each text and the image URL is set to null and the icon becomes
			// INVISIBLE, which still keeps its space in the layout.
			com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.channelImage, dataImage);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgOnNow, dataLocalOnNowText);
			this.channelLiveEpgOnNowIcon.setVisibility(dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTime, dataTime);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTitle, dataTitle);
		}
		// Only a full refresh reaches here, so the listener is attached once per invalidateAll and
		// not on each data change.
		if ((dirtyFlags & 0x4L) != 0) {

			this.mboundView0.setOnClickListener(mCallback8);
		}
	}

	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// localize variables for thread safety
		// itemClickListener
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		// Copies both fields into locals so one click sees a single pair. data may be null and is
		// passed on as it is, and a click with no listener set does nothing. This binding's only
		// callback has id 1, so sourceId is not checked.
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
