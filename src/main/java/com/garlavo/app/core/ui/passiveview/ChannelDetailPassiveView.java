/*
 * Callback contract through which a presenter delivers a loaded channel detail, its access kind
 * and an extra Bundle to the view.
 */
package com.garlavo.app.core.ui.passiveview;

import android.os.Bundle;

import com.garlavo.app.core.presenter.PPTPresenter;
import com.garlavo.services.response.NLSChannelDetailResponse;

public interface ChannelDetailPassiveView extends BasePassiveView {
    void onChannelDetailLoaded(final NLSChannelDetailResponse response, final PPTPresenter.DetailAccess access,
                               final Bundle extra);
}
