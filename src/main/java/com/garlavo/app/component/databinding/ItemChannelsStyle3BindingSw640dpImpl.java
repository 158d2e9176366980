/*
 * Binds a RowDataChannel to the wider form of the style3 channel row. Besides the on-now image,
 * label, icon, time and title, this form shows a next-up label and the next programme's time and
 * title, nine views in all counting the ConstraintLayout root. The flow matches the narrower
 * variant. The setters mark bit 0x1 (listener) or 0x2 (data) and request a rebind, invalidateAll
 * sets 0x4, and executeBindings clears the mask under the lock and fills every view whose bits are
 * set. Clicks on the root reach _internalCallbackOnClick through one OnClickListener, which is
 * attached only on a full refresh.
 */
package com.garlavo.app.component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;

public class ItemChannelsStyle3BindingSw640dpImpl extends ItemChannelsStyle3Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

	/**
	 * Both are null: this layout has no included layouts and no views found by id alone.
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
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
	@Nullable
	private final android.view.View.OnClickListener mCallback20;

	public ItemChannelsStyle3BindingSw640dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings collects 9 views from the root, three more than the narrower variant,
		// because this layout also holds the next-up views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}

	private ItemChannelsStyle3BindingSw640dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// All eight view slots are filled, so no view field of the base class is null for this
		// variant. The indices are not in field order: next-programme time is index 8 and its
		// title is index 7.
		super(bindingComponent, root, 0
				, (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
				, (com.garlavo.app.core.ui.widget.NLTextView) bindings[6]
				, (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
				, (androidx.appcompat.widget.AppCompatImageView) bindings[3]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[5]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[4]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[8]
				, (androidx.appcompat.widget.AppCompatTextView) bindings[7]
		);
		this.channelImage.setTag(null);
		// Clears the marker tags that were used to find these views during mapping.
		this.channelLiveEpgNextUp.setTag(null);
		this.channelLiveEpgOnNow.setTag(null);
		this.channelLiveEpgOnNowIcon.setTag(null);
		this.channelLiveEpgTime.setTag(null);
		this.channelLiveEpgTitle.setTag(null);
		this.channelLiveNextEpgTime.setTag(null);
		this.channelLiveNextEpgTitle.setTag(null);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Stores this binding on the root so bind(root) can return it without mapping again.
		setRootTag(root);
		// listeners
		mCallback20 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
		// Turns the starting mask of -1 into 0x4, so the first pass sets all eight views from null
		// data and attaches the listener.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 on its own matches the data mask 0x6 and the listener check, so assigning it is
			// enough.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True while any bit waits for executeBindings, which resets the mask to zero.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Accepts only the two variables this layout declares and returns false for any other id.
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
			// No view depends on bit 0x1, because the click callback reads mItemClickListener
			// directly.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.itemClickListener);
		super.requestRebind();
	}

	public void setData(@Nullable com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel Data) {
		this.mData = Data;
		synchronized (this) {
			// Bit 0x2 lies in mask 0x6, so the next pass rewrites all seven data-driven views.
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
			// Taking and clearing the flags under the lock means a setter racing with this pass
			// sets new bits and gets its own pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean dataOnNowVisible = false;
		java.lang.String dataLiveNextEpgTime = null;
		java.lang.String dataLiveEpgTime = null;
		java.lang.String dataImage = null;
		int dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible = 0;
		com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel data = mData;
		java.lang.String dataLocalOnNowText = null;
		java.lang.String dataTitle = null;
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		java.lang.String dataLiveNextEpgTitle = null;
		java.lang.String dataLocalNextUPText = null;

		// Runs for a data change (0x2) or a full refresh (0x4). Example: a mask of 0x1 from a
		// listener change alone skips this block and the view updates below.
		if ((dirtyFlags & 0x6L) != 0) {

			// variable data not null
			if (data != null) {
				// read data.getTime(context)
				dataLiveEpgTime = data.getTime(getRoot().getContext());
				// read data.getImage()
				dataImage = data.getImage();
				// read data.getLiveNextEpgTime(context)
				dataLiveNextEpgTime = data.getLiveNextEpgTime(getRoot().getContext());
				// read data.getLiveNextEpgTitle()
				dataLiveNextEpgTitle = data.getLiveNextEpgTitle();
				// read data.getLocalOnNowText()
				dataLocalOnNowText = data.getLocalOnNowText();
				// read data.getTitle()
				dataTitle = data.getTitle();
				// read data.getLocalNextUPText()
				dataLocalNextUPText = data.getLocalNextUPText();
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
			// With data null, all seven strings are null, so the texts and the image URL are
			// cleared and the on-now icon is INVISIBLE.
			com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageUrl(this.channelImage, dataImage);
			// These two lines and the last two below are the ones the narrower variant lacks.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgNextUp, dataLocalNextUPText);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgOnNow, dataLocalOnNowText);
			this.channelLiveEpgOnNowIcon.setVisibility(dataLiveEpgOnNowIconAndroidVisibilityVisibleInvisible);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTime, dataLiveEpgTime);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveEpgTitle, dataTitle);
			// Both time values are requested with the root view's Context, like the on-now time
			// above.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveNextEpgTime, dataLiveNextEpgTime);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelLiveNextEpgTitle, dataLiveNextEpgTitle);
		}
		// Only a full refresh reattaches the shared listener, and data changes leave it in place.
		if ((dirtyFlags & 0x4L) != 0) {

			this.mboundView0.setOnClickListener(mCallback20);
		}
	}

	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// localize variables for thread safety
		// itemClickListener
		com.garlavo.android.diffrecycler.listener.OnItemClickListener itemClickListener = mItemClickListener;
		// Reads the listener and data once into locals, then forwards the clicked view and the
		// data, which may be null, to the listener. A click with no listener set is dropped.
		// sourceId is not checked because this binding has only callback id 1.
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
