/*
 * Declares the shared shape of a channel row binding for the layout item_channels_style3. It holds
 * eight view references, the row's RowDataChannel and its click listener, plus static factories
 * that inflate that layout or attach to a view already inflated from it. Subclasses implement
 * setData and setItemClickListener; the getters here only read the stored fields. A caller first
 * gets an instance through inflate or bind, then sets data and listener, and the views are filled
 * in on a later binding pass. Not every subclass finds every view, so some view fields can be
 * null.
 */
package com.garlavo.app.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;
import com.garlavo.app.core.ui.widget.NLTextView;

/**
 * Abstract so each layout variant can do its own view lookup and binding while callers hold one
 * type.
 */
public abstract class ItemChannelsStyle3Binding extends ViewDataBinding {


	/**
	 * Takes views already located in the inflated hierarchy. localFieldCount is the number of
	 * observable fields the subclass tracks, which is zero in both subclasses shown. Any view
	 * argument may be null when the variant lacks that view.
	 */
	protected ItemChannelsStyle3Binding(Object bindingComponent, View root, int localFieldCount,
										NLImageView channelImage, NLTextView channelLiveEpgNextUp,
										NLTextView channelLiveEpgOnNow,
										AppCompatImageView channelLiveEpgOnNowIcon,
										AppCompatTextView channelLiveEpgTime,
										AppCompatTextView channelLiveEpgTitle,
										AppCompatTextView channelLiveNextEpgTime,
										AppCompatTextView channelLiveNextEpgTitle) {
		super(bindingComponent, root, localFieldCount);
		this.channelImage = channelImage;
		this.channelLiveEpgNextUp = channelLiveEpgNextUp;
		this.channelLiveEpgOnNow = channelLiveEpgOnNow;
		this.channelLiveEpgOnNowIcon = channelLiveEpgOnNowIcon;
		this.channelLiveEpgTime = channelLiveEpgTime;
		this.channelLiveEpgTitle = channelLiveEpgTitle;
		this.channelLiveNextEpgTime = channelLiveNextEpgTime;
		this.channelLiveNextEpgTitle = channelLiveNextEpgTitle;
	}

	/**
	 * The narrower subclass passes null for channelLiveEpgNextUp, channelLiveNextEpgTime and
	 * channelLiveNextEpgTitle, so callers must null-check those three. Both subclasses set the
	 * other five.
	 */
	public final NLImageView channelImage;
	public final NLTextView channelLiveEpgNextUp;
	public final NLTextView channelLiveEpgOnNow;
	public final AppCompatImageView channelLiveEpgOnNowIcon;
	public final AppCompatTextView channelLiveEpgTime;
	public final AppCompatTextView channelLiveEpgTitle;
	public final AppCompatTextView channelLiveNextEpgTime;
	public final AppCompatTextView channelLiveNextEpgTitle;

	/**
	 * Implementations store the row, mark it dirty and schedule a rebind. Passing null clears
	 * every bound text and the image URL and makes the on-now icon INVISIBLE.
	 */
	public abstract void setData(@Nullable RowDataChannel data);

	@Nullable
	public RowDataChannel getData() { return mData; }

	/**
	 * The listener is read when a click arrives rather than during binding, so replacing it
	 * changes what a click does without rebinding views.
	 */
	public abstract void setItemClickListener(OnItemClickListener itemClickListener);

	@Nullable
	public OnItemClickListener getItemClickListener() { return mItemClickListener; }

	@Bindable
	protected RowDataChannel mData;
	@Bindable
	protected OnItemClickListener mItemClickListener;


	/**
	 * Uses the default binding component. With attachToRoot false, the root only supplies layout
	 * parameters and the caller must add the view itself.
	 */
	@NonNull
	public static ItemChannelsStyle3Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_channels_style3, root, attachToRoot, component)
	 */
	@NonNull
	@Deprecated
	public static ItemChannelsStyle3Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The inflate overloads end here with the fixed layout resource, and the result is cast to
		// this abstract type whichever subclass backs it.
		return ViewDataBinding.<ItemChannelsStyle3Binding>inflateInternal(inflater, R.layout.item_channels_style3, root, attachToRoot, component);
	}

	/**
	 * Inflates with no parent, so the row has no layout parameters until it is added to a
	 * container.
	 */
	@NonNull
	public static ItemChannelsStyle3Binding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_channels_style3, null, false, component)
	 */
	@NonNull
	@Deprecated
	public static ItemChannelsStyle3Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable Object component) {
		return ViewDataBinding.<ItemChannelsStyle3Binding>inflateInternal(inflater, R.layout.item_channels_style3, null, false, component);
	}

	/**
	 * For a view already inflated from item_channels_style3, returns its binding using the default
	 * component.
	 */
	public static ItemChannelsStyle3Binding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.<ItemChannelsStyle3Binding>bind(view, component)
	 */
	@Deprecated
	public static ItemChannelsStyle3Binding bind(@NonNull View view, @Nullable Object component) {
		return (ItemChannelsStyle3Binding) bind(component, view, R.layout.item_channels_style3);
	}
}
