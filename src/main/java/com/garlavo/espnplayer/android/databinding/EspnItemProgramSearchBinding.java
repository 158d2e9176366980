/*
 * Holds the view references and bindable variables for the program search row, plus static helpers
 * that inflate or bind R.layout.espn_item_program_search. Subclasses implement
 * setItemClickListener and setData and write the views, while this class only keeps the references
 * passed to its constructor. The overloads without a component call the deprecated ones with
 * DataBindingUtil.getDefaultComponent().
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram;
import com.garlavo.espnplayer.android.R;

public abstract class EspnItemProgramSearchBinding extends ViewDataBinding {
    /**
     * EspnItemProgramSearchBindingImpl passes null here, and the Sw640dp subclass passes a real
     * TextView, so code using this field must handle both.
     */
    @NonNull
    public final TextView mProgramDescription;
    @NonNull
    public final TextView mProgramDuration;
    @NonNull
    public final NLImageView mProgramImage;
    @NonNull
    public final TextView mProgramName;


    /**
     * Change this only through setItemClickListener, so that the dirty bit and property
     * notification are raised. Subclasses read it when a click happens.
     */
    @Bindable
    protected OnItemClickListener mItemClickListener;
    /**
     * Change this only through setData, which in the subclasses also registers the row for change
     * notifications.
     */
    @Bindable
    protected RowDataProgram mData;

    /**
     * _localFieldCount tells the base class how many observables a subclass may register. Both
     * search subclasses pass 1.
     */
    protected EspnItemProgramSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView mProgramDescription
        , TextView mProgramDuration
        , NLImageView mProgramImage
        , TextView mProgramName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mProgramDescription = mProgramDescription;
        this.mProgramDuration = mProgramDuration;
        this.mProgramImage = mProgramImage;
        this.mProgramName = mProgramName;
    }
    public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);
    @Nullable
    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }
    public abstract void setData(@Nullable RowDataProgram Data);
    @Nullable
    public RowDataProgram getData() {
        return mData;
    }

    @NonNull
    public static EspnItemProgramSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EspnItemProgramSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast assumes inflateInternal returns a binding for this layout, which is one of this
        // class's subclasses.
        return ((EspnItemProgramSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.espn_item_program_search, parent, attachToParent, bindingComponent));
    }
    @NonNull
    public static EspnItemProgramSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EspnItemProgramSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and never attaches, so the root gets no layout params from a
        // container.
        return ((EspnItemProgramSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.espn_item_program_search, null, false, bindingComponent));
    }
    @NonNull
    public static EspnItemProgramSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EspnItemProgramSearchBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view must be the root of an already inflated espn_item_program_search layout, or the
        // cast fails.
        return (EspnItemProgramSearchBinding)bind(bindingComponent, view, R.layout.espn_item_program_search);
    }
}
