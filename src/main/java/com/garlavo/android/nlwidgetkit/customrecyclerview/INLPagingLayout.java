package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * Paging state holder; loading and more flags gate when a next-page request makes sense.
 */
public interface INLPagingLayout {

    boolean isLoading();

    boolean hasMore();

    void setLoading(boolean isLoading);

    void setMore(boolean isMore);

    void setOnPagingRequestedListener(OnPagingRequestedListener listener);

    /**
     * Only one listener is kept per layout by the setter's contract.
     */
    interface OnPagingRequestedListener {

        /**
         * Invoked when the layout asks for the next page of contents.
         */
        void onPagingRequested();
    }

}
