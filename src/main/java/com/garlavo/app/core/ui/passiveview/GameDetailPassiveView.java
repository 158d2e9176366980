package com.garlavo.app.core.ui.passiveview;

import android.os.Bundle;

import com.garlavo.app.core.presenter.PPTPresenter;
import com.garlavo.services.response.NLSGameDetailResponse;

/**
 * View for game detail; failures are reported through onError or onNoConnectionError instead of
 * this callback.
 */
public interface GameDetailPassiveView extends BasePassiveView{

    /**
     * success onDetailLoaded
     * @param detailResponse game detail response
     * @param videoSource the publish point two source types
     * @param tag there are some extra data
     */
    void onDetailLoaded(NLSGameDetailResponse detailResponse,
                        PPTPresenter.DetailAccess videoSource, Bundle tag);
}
