/*
 * Base RecyclerView adapter that can mark the first row of each section as a head and give it an
 * extra section view. When attached with a LinearLayoutManager and the adapter is also a
 * SectionAdapter, getItemViewType packs a head row's section type into the top 8 bits of the
 * subclass's view type. onCreateViewHolder unpacks it and wraps a section holder and an item
 * holder in a SectionViewHolder, and onBindViewHolder binds both. Subclasses implement only the
 * underscore methods.
 */
package com.garlavo.android.diffrecycler;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.diffrecycler.holder.DiffViewHolder;
import com.garlavo.android.diffrecycler.holder.SectionViewHolder;

abstract class BaseRecyclerAdapter<Holder extends DiffViewHolder> extends RecyclerView.Adapter<Holder> {

  protected final LayoutInflater mLayoutInflater;
  private RecyclerView mRecyclerView;
  /**
   * Taken from the layout manager's vertical scrolling; sets the orientation and sizing of the
   * wrapper layout built for head rows.
   */
  private boolean mVerticalMode;
  /**
   * Non-null only once attached with a LinearLayoutManager while this adapter is itself a
   * SectionAdapter; sections are off otherwise.
   */
  private SectionAdapter mSectionAdapter;

  BaseRecyclerAdapter(LayoutInflater layoutInflater) {
    mLayoutInflater = layoutInflater;
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      if (this instanceof SectionAdapter) {
        mSectionAdapter = (SectionAdapter) this;
      }
      mVerticalMode = recyclerView.getLayoutManager().canScrollVertically();
    } else {
      // Any other layout manager turns sections off, so view types pass through unencoded.
      mSectionAdapter = null;
    }
  }


  @Override
  public void onViewAttachedToWindow(@NonNull Holder holder) {
    holder.onAttachedToWindow();
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull Holder holder) {
    holder.onDetachedFromWindow();
  }

  private boolean supportSection() {
    return mSectionAdapter != null;
  }

  @Override
  public final int getItemViewType(int position) {
    int type = _getItemViewType(position);
    if (type < 0) {
      throw new IllegalArgumentException("view type can not less than 0!");
    }
    if (supportSection()) {
      final int headType = mSectionAdapter.getSectionType(position);
      boolean isHead;
      // A row is a head only if its section type is positive and it is the first row, or its
      // non-empty name differs, ignoring case, from the previous row's; names "A", "a", "B" make
      // rows 0 and 2 heads.
      if (headType <= 0) {
        isHead = false;
      } else if (position == 0) {
        isHead = true;
      } else {
        isHead = false;
        String str = mSectionAdapter.getSectionName(position);
        if (!TextUtils.isEmpty(str)) {
          String pre = mSectionAdapter.getSectionName(position - 1);
          isHead = !str.equalsIgnoreCase(pre);
        }
      }
      // Non-head rows encode section 0, so head and plain rows with the same raw type get distinct
      // view types and are recycled separately.
      type = SectionMeasure.make(type, !isHead ? 0 : headType);
    }

    return type;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public final Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    //if adapter supports sections, wrap the original holder with a section holder.
    if (supportSection()) {
      final int sectionType = SectionMeasure.getSectionType(viewType);
      // Only a positive encoded section type gets a wrapper; all other types, and every type when
      // sections are off, go straight to the subclass.
      if (sectionType > 0) {
        final int realViewType = SectionMeasure.getViewType(viewType);
        LinearLayout base = createLinearLayout();
        RecyclerView.ViewHolder sectionViewHolder =
            mSectionAdapter.onCreateSectionViewHolder(mLayoutInflater, base, sectionType);
        // The item holder gets the wrapper as parent and the decoded type, so subclasses never see
        // encoded values.
        DiffViewHolder itemViewHolder = _onCreateViewHolder(base, realViewType);
        return (Holder) new SectionViewHolder(base, sectionViewHolder, itemViewHolder);
      }
    }
    return _onCreateViewHolder(parent, viewType);
  }

  private LinearLayout createLinearLayout() {
    // Reads mRecyclerView, so this works only after onAttachedToRecyclerView has run.
    LinearLayout base = new LinearLayout(mRecyclerView.getContext());
    base.setOrientation(mVerticalMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    base.setLayoutParams(mVerticalMode ?
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT) :
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    return base;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onBindViewHolder(@NonNull Holder holder, int position) {
    // Both parts are bound for the same position; the subclass then receives the inner item
    // holder, not the wrapper.
    if (holder instanceof SectionViewHolder && supportSection()) {
      SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
      mSectionAdapter.onBindSectionViewHolder(sectionViewHolder.sectionViewHolder, position);
      holder = (Holder) sectionViewHolder.itemViewHolder;
    }
    _onBindViewHolder(holder, position);
  }



  public int _getItemViewType(int position) {
    return 0;
  }


  @NonNull
  public abstract Holder _onCreateViewHolder(@NonNull ViewGroup parent, int viewType);


  @CallSuper
  public abstract void _onBindViewHolder(@NonNull Holder holder, int position);

  // Packs the section type into the top 8 bits and the view type into the low 24 bits.
  private static class SectionMeasure {


    private static final int FLAG_MAX_SECTION_TYPE = 0x00_00_01_00;
    private static final int FLAG_MAX_VIEW_TYPE = 0x01_00_00_00;


    private static final int MODE_MASK = 0xFF_00_00_00;
    private static final int MODE_SHIFT = 24;


    static int make(int viewType, int sectionType) {
      if (viewType > FLAG_MAX_VIEW_TYPE) {
        throw new IllegalArgumentException(
            "wrong viewType!!!,max value is " + FLAG_MAX_VIEW_TYPE + " , current value is "
                + viewType);
      }
      if (sectionType > FLAG_MAX_SECTION_TYPE) {
        throw new IllegalArgumentException(
            "wrong sectionId!!!,max value is " + FLAG_MAX_VIEW_TYPE + " , current value is "
                + sectionType);
      }
      // Example: view type 5 with section type 2 gives 0x02000005, from which getSectionType
      // returns 2 and getViewType returns 5.
      int section = (sectionType << MODE_SHIFT) & MODE_MASK;
      return section | (viewType & ~MODE_MASK);
    }

    static int getSectionType(int type) {
      int section = type & MODE_MASK;
      return section >> MODE_SHIFT;
    }

    static int getViewType(int type) {
      return type & ~MODE_MASK;
    }

  }
}
