package com.garlavo.app.core.ui.passiveview;

import android.os.Bundle;

import com.garlavo.app.core.presenter.PPTPresenter;
import com.garlavo.services.response.NLSProgramDetailsResponse;

/**
 * program detail
 */
public interface ProgramDetailPassiveView extends BasePassiveView{

    /**
     * success onDetailLoaded
     * @param response NLSProgramDetailsResponse
     * @param accessType the publish point two source types
     * @param tag is extra data
     */
    void onDetailLoaded(NLSProgramDetailsResponse response, PPTPresenter.DetailAccess accessType, Bundle tag);
}
