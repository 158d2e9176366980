/*
 * Fills the account header from a MoreHeaderBindingData and routes clicks on the title, subtitle
 * and sign-out image to a ClickListener. Setters and the data's change notifications OR bits into
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears the mask, reads title,
 * subtitle, signIn and accountImageRes, and writes the texts, the sign-out visibility and the
 * account image. The three click callbacks are created once and attached only on a full refresh,
 * and each forwards to _internalCallbackOnClick, which reads mListener and mData at click time.
 */
package com.garlavo.app.component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlavo.app.component.BR;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.ClickListener;
import com.garlavo.app.component.settings.menu.MoreHeaderBindingData;

public class CompMoreHeaderStyle1BindingImpl extends CompMoreHeaderStyle1Binding implements com.garlavo.app.component.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // more_center has no binding expression, so it is found by id into slot 5. Slots 0 to 4 are
    // found by their tags.
    sViewsWithIds.put(R.id.more_center, 5);
  }

  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback32;
  @Nullable
  private final android.view.View.OnClickListener mCallback33;
  @Nullable
  private final android.view.View.OnClickListener mCallback31;

  public CompMoreHeaderStyle1BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private CompMoreHeaderStyle1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves registration slot 0 for the observable data. Slots follow
    // the layout's tag order, so the sign-out image is slot 2 and the account image is slot 1.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.view.View) bindings[5]
        , (com.garlavo.app.core.ui.widget.NLTextView) bindings[4]
        , (com.garlavo.app.core.ui.widget.NLTextView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        );
    this.moreAccountHeader.setTag(null);
    this.moreHeaderLoginSubtitle.setTag(null);
    this.moreHeaderLoginTitle.setTag(null);
    this.moreMasterSignOut.setTag(null);
    this.moreUserInfoHeader.setTag(null);
    setRootTag(root);
    // listeners
    mCallback32 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 2);
    // Callback ids 1, 2 and 3 reach _internalCallbackOnClick as sourceId. These objects never
    // change, so a new listener needs no re-attachment.
    mCallback33 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 3);
    mCallback31 = new com.garlavo.app.component.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone is enough because it lies in both the 0x4 and 0x5 tests, so the first pass
      // attaches the callbacks and writes all four data-driven views.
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
    if (BR.listener == variableId) {
      setListener((com.garlavo.app.component.common.ClickListener) variable);
    }
    else if (BR.data == variableId) {
      setData((com.garlavo.app.component.settings.menu.MoreHeaderBindingData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setListener(@Nullable ClickListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // Bit 0x2 is in neither the 0x4 mask nor the 0x5 mask, so a new listener redraws nothing. It
      // takes effect at the next click, when the callbacks read mListener.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }
  public void setData(@Nullable MoreHeaderBindingData Data) {
    // Registers before storing, which stops observing the previous data object and starts
    // observing the new one in slot 0. From then on, onFieldChange sees the new object's changes.
    updateRegistration(0, Data);
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeData((com.garlavo.app.component.settings.menu.MoreHeaderBindingData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeData(MoreHeaderBindingData Data, int fieldId) {
    // Only a whole-object change (BR._all) marks data dirty. A notification for a single property
    // id returns false and leaves the views as they are.
    if (fieldId == BR._all) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String dataTitle = null;
    boolean dataSignIn = false;
    int dataSignInVisibilityGone = 0;
    java.lang.String dataSubTitle = null;
    int dataAccountImageRes = 0;
    com.garlavo.app.component.common.ClickListener listener = mListener;
    com.garlavo.app.component.settings.menu.MoreHeaderBindingData data = mData;

    if ((dirtyFlags & 0x5L) != 0) {



                // Null data keeps the defaults: null texts, and signIn false so the sign-out image
                // becomes GONE. It also passes image resource 0 to setImageRes.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.signIn
                    dataSignIn = data.isSignIn();
                    // read data.accountImageRes
                    dataAccountImageRes = data.getAccountImageRes();
                    // read data.subTitle
                    dataSubTitle = data.getSubTitle();
                }
        if((dirtyFlags & 0x5L) != 0) {
            if(dataSignIn) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


                // read data.signIn ? View.VISIBLE : View.GONE
                dataSignInVisibilityGone = ((dataSignIn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Runs only on a full refresh, which happens at construction or after invalidateAll.
    if ((dirtyFlags & 0x4L) != 0) {

      this.moreHeaderLoginSubtitle.setOnClickListener(mCallback33);
      this.moreHeaderLoginTitle.setOnClickListener(mCallback32);
      this.moreMasterSignOut.setOnClickListener(mCallback31);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.moreHeaderLoginSubtitle, dataSubTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.moreHeaderLoginTitle, dataTitle);
      this.moreMasterSignOut.setVisibility(dataSignInVisibilityGone);
      com.garlavo.app.component.common.ComponentBindingAdapterKt.setImageRes(this.moreUserInfoHeader, dataAccountImageRes);
    }
  }
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    com.garlavo.app.component.common.ClickListener listener = mListener;
    com.garlavo.app.component.settings.menu.MoreHeaderBindingData data = mData;
    // listener != null
    boolean listenerJavaLangObjectNull = false;



    // Because listener and data are locals read once, the check and the call use the same listener
    // even if setListener runs meanwhile. A null listener drops the click.
    listenerJavaLangObjectNull = (listener) != (null);
    if (listenerJavaLangObjectNull) {







        // All three source ids take this same path, since sourceId is never consulted. The
        // listener gets only the clicked view in callbackArg_0 to tell the three apart.
        listener.onClick(callbackArg_0, data);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): listener
      flag 2 (0x4L):  null
    flag mapping end*/
}
