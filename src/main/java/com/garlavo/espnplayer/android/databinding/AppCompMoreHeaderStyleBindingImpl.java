/*
 * Fills the more-screen header from an observable AppHeaderBindingData and forwards clicks on the
 * close, subscribe and sign-in views to a ClickListener. The dirty bits are 0x1 for data, which is
 * set both by setData and by change events from the observed data, 0x2 for the listener and 0x4
 * for invalidateAll. On a full invalidate, executeBindings attaches the click callbacks and the
 * localized labels once. On a data change it rewrites the names and the visibility. Each click
 * goes through _internalCallbackOnClick, which reads the current listener and data and passes the
 * clicked view and the data to onClick.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.espnplayer.android.R;

public class AppCompMoreHeaderStyleBindingImpl extends AppCompMoreHeaderStyleBinding implements com.garlavo.espnplayer.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps views that have ids but no binding expressions to slots 6, 7 and 8, so mapBindings
        // can find them for the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mTopLogo, 6);
        sViewsWithIds.put(R.id.mBottomSubscribeBtn, 7);
        sViewsWithIds.put(R.id.mid_line, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click callbacks, dispatched to _internalCallbackOnClick by source id
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public AppCompMoreHeaderStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are mapped: 0 to 5 hold the bound views and 6 to 8 hold the id-only views
        // listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AppCompMoreHeaderStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 reserves local field 0 for observing the data object.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            );
        this.mCloseBtn.setTag(null);
        this.mFirstName.setTag(null);
        this.mSignInBtn.setTag(null);
        this.mSubscribeBtn.setTag(null);
        this.mUserName.setTag(null);
        // The root ConstraintLayout has no public field, so it is kept privately here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // listeners
        mCallback5 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.garlavo.espnplayer.android.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the only bit that triggers setting the listeners and labels; it also
                // falls inside the 0x5 data mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 9 goes to setListener and id 4 to setData; any other id returns false.
        if (9 == variableId) {
            setListener((com.garlavo.app.component.common.ClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.garlavo.app.component.common.ClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 appears in no mask in executeBindings, so changing the listener rewrites no
            // view, and clicks pick it up through mListener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData Data) {
        // Registers the data as observed field 0 before storing it, so later change events reach
        // onFieldChange. Passing null leaves no object observed at that slot.
        updateRegistration(0, (com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData) Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the data object, the only observed field.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData Data, int fieldId) {
        // Only fieldId 0 marks the data dirty. Any other field id returns false and does not
        // trigger a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and clear happen in one locked step, so bits set during binding wait for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // listener
        com.garlavo.app.component.common.ClickListener listener = mListener;
        // data
        com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData data = mData;
        // data.subTitle
        java.lang.String dataSubTitle = null;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.signIn
        boolean dataSignIn = false;
        // !data.signIn
        boolean dataSignInJavaLangObjectNull = false;
        // data.title
        java.lang.String dataTitle = null;

        // Runs when the data changed or on invalidateAll. With null data, dataSignIn stays false
        // and the view is shown as signed out.
        if ((dirtyFlags & 0x5L) != 0) {



                // data != null
                dataJavaLangObjectNull = (data) != (null);
                if (dataJavaLangObjectNull) {




                    dataSubTitle = data.getSubTitle();
                    dataSignIn = data.isSignIn();
                    dataTitle = data.getTitle();
                }


                // data.signIn == false
                dataSignInJavaLangObjectNull = (dataSignIn) == (false);
        }
        // The listeners and label keys never change, so they are set only on a full invalidate.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mCloseBtn.setOnClickListener(mCallback3);
            this.mSignInBtn.setOnClickListener(mCallback5);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mSignInBtn, "nl.settings.signin");
            this.mSubscribeBtn.setOnClickListener(mCallback4);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setLocalizationText(this.mSubscribeBtn, "nl.settings.packages");
        }
        // For example, when signed in, the subtitle and title views are visible and sign-in and
        // subscribe are hidden; when signed out, the reverse holds.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mFirstName, dataSubTitle);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mFirstName, dataSignIn);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mSignInBtn, dataSignInJavaLangObjectNull);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mSubscribeBtn, dataSignInJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mUserName, dataTitle);
            com.garlavo.espnplayer.android.ui.databinding.AppDataBindingAdapterKt.setVisible(this.mUserName, dataSignIn);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.app.component.common.ClickListener listener = mListener;
        // data
        com.garlavo.espnplayer.android.ui.fragment.impl.AppHeaderBindingData data = mData;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // All three sources make the same call, so the listener tells the buttons apart by the
        // View it receives. A null listener is skipped, while null data is still passed on.
        switch(sourceId) {
            case 3: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onClick(callbackArg_0, data);
                }
                break;
            }
            case 1: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onClick(callbackArg_0, data);
                }
                break;
            }
            case 2: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onClick(callbackArg_0, data);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
