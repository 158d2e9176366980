/*
 * Declares the shared shape of a channel row binding for the layout item_channels_style4, which
 * exposes only three views: the on-now icon, the time and the title. Like the style3 binding, it
 * carries a RowDataChannel and an OnItemClickListener whose setters a subclass implements, and
 * static factories that inflate the layout or bind an existing view. Callers get an instance from
 * inflate or bind, then set data and listener, and the views update on a later binding pass.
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
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel;

/**
 * Abstract so the view lookup and binding logic live in a subclass while callers use this type.
 */
public abstract class ItemChannelsStyle4Binding extends ViewDataBinding {


	/**
	 * The three views arrive already found in the inflated hierarchy. localFieldCount counts
	 * observable fields, which is zero in the subclass shown.
	 */
	protected ItemChannelsStyle4Binding(Object bindingComponent, View root, int localFieldCount,
										AppCompatImageView channelLiveEpgOnNowIcon,
										AppCompatTextView channelLiveEpgTime,
										AppCompatTextView channelLiveEpgTitle) {
		super(bindingComponent, root, localFieldCount);
		this.channelLiveEpgOnNowIcon = channelLiveEpgOnNowIcon;
		this.channelLiveEpgTime = channelLiveEpgTime;
		this.channelLiveEpgTitle = channelLiveEpgTitle;
	}

	/**
	 * The subclass shown passes a non-null view for each of these three fields.
	 */
	public final AppCompatImageView channelLiveEpgOnNowIcon;
	public final AppCompatTextView channelLiveEpgTime;
	public final AppCompatTextView channelLiveEpgTitle;

	/**
	 * The implementation stores the row, sets dirty bit 0x2 and requests a rebind. Null clears the
	 * time and title and hides the icon as INVISIBLE.
	 */
	public abstract void setData(@Nullable RowDataChannel data);

	@Nullable
	public RowDataChannel getData() { return mData; }

	/**
	 * Takes effect at click time, because the click callback reads the stored listener instead of
	 * binding it into a view.
	 */
	public abstract void setItemClickListener(OnItemClickListener itemClickListener);

	@Nullable
	public OnItemClickListener getItemClickListener() { return mItemClickListener; }

	@Bindable
	protected RowDataChannel mData;
	@Bindable
	protected OnItemClickListener mItemClickListener;


	/**
	 * Uses the default binding component. With attachToRoot false, root only supplies layout
	 * parameters.
	 */
	@NonNull
	public static ItemChannelsStyle4Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_channels_style4, root, attachToRoot, component)
	 */
	@NonNull
	@Deprecated
	public static ItemChannelsStyle4Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// Each inflate path reaches this call with the fixed layout resource and casts the result
		// to this type.
		return ViewDataBinding.<ItemChannelsStyle4Binding>inflateInternal(inflater, R.layout.item_channels_style4, root, attachToRoot, component);
	}

	/**
	 * Inflates with no parent, so the caller must add the view to a container.
	 */
	@NonNull
	public static ItemChannelsStyle4Binding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_channels_style4, null, false, component)
	 */
	@NonNull
	@Deprecated
	public static ItemChannelsStyle4Binding inflate(@NonNull LayoutInflater inflater,
													@Nullable Object component) {
		return ViewDataBinding.<ItemChannelsStyle4Binding>inflateInternal(inflater, R.layout.item_channels_style4, null, false, component);
	}

	/**
	 * Returns the binding for a view already inflated from item_channels_style4, using the default
	 * component.
	 */
	public static ItemChannelsStyle4Binding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object instead of
	 * type DataBindingComponent.
	 *
	 * @Deprecated Use DataBindingUtil.<ItemChannelsStyle4Binding>bind(view, component)
	 */
	@Deprecated
	public static ItemChannelsStyle4Binding bind(@NonNull View view, @Nullable Object component) {
		return (ItemChannelsStyle4Binding) bind(component, view, R.layout.item_channels_style4);
	}
}
