/*
 * Row holder that tries to attach a data binding to its view when it is built, then sets layout
 * variables by name through a small wrapper. The wrapper resolves each name to a BR id by
 * reflection and does nothing when the view has no binding, so rows that bind themselves can make
 * the same calls. A given click listener is set once, in the constructor, and setData sets "data"
 * on every bind.
 */
package com.garlavo.android.diffrecycler.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.diffrecycler.BR;
import com.garlavo.android.diffrecycler.DiffLogger;
import com.garlavo.android.diffrecycler.listener.OnItemClickListener;

/**
 * Holder of one row. When the row's layout is a data-binding layout, its binding is reached
 * through {@link #getViewDataBindingInterface()} by variable name, and the click listener is bound
 * as the layout's "itemClickListener" variable.
 */
public class DiffViewHolder<T> extends RecyclerView.ViewHolder {

    protected final OnItemClickListener<T> mOnItemClickListener;
    private final ViewDataBindingInterface mViewDataBindingInterface;

    public DiffViewHolder(@NonNull View itemView) {
        this(itemView, null);
    }

    public DiffViewHolder(@NonNull View itemView, OnItemClickListener<T> onItemClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        // The wrapper is always built, even around a null binding, so callers never need a null
        // check.
        mViewDataBindingInterface = new ViewDataBindingInterface(bind(itemView));
        if (onItemClickListener != null) {
            mViewDataBindingInterface.setVariable("itemClickListener", onItemClickListener);
        }
    }

    private static ViewDataBinding bind(View itemView) {
        // Generated binding layouts tag their root view with a String. Any other tag, or none,
        // means there is nothing for DataBindingUtil to bind.
        if (!(itemView.getTag() instanceof String)) {
            return null;
        }
        try {
            return DataBindingUtil.bind(itemView);
        } catch (RuntimeException e) {
            // not a binding layout: the row binds itself
            return null;
        }
    }

    public ViewDataBindingInterface getViewDataBindingInterface() {
        return mViewDataBindingInterface;
    }

    public void setData(T t) {
        // This only records the variable. The view updates at the binding's next scheduled pass
        // unless executePendingBindings is called.
        mViewDataBindingInterface.setVariable("data", t);
    }

    /**
     * Empty hooks for subclasses; SectionViewHolder forwards them to its two parts.
     */
    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    /**
     * Sets binding variables by name; without a binding every call does nothing.
     */
    public static class ViewDataBindingInterface {

        private final ViewDataBinding mBinding;

        ViewDataBindingInterface(ViewDataBinding binding) {
            mBinding = binding;
        }

        public ViewDataBinding getBinding() {
            return mBinding;
        }

        public ViewDataBindingInterface setVariable(String name, Object value) {
            if (mBinding != null) {
                int id = brId(name);
                // A negative id means BR has no field of that name, and a false return means this
                // layout declares no such variable. Both cases are logged and ignored.
                if (id < 0 || !mBinding.setVariable(id, value)) {
                    DiffLogger.warn(this, "variable '" + name + "' not found in " + mBinding.getClass().getSimpleName());
                }
            }
            return this;
        }

        public void executePendingBindings() {
            if (mBinding != null) {
                mBinding.executePendingBindings();
            }
        }

        private static int brId(String name) {
            try {
                // Reads the static int field of that name from BR, so a variable is addressed by
                // the same name it has in the layout.
                return BR.class.getField(name).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return -1;
            }
        }
    }
}
