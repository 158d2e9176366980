package com.garlavo.app.core.ui.passiveview;

import android.os.Bundle;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

/**
 * 请求PublishPoint的view
 */
public interface PublishPointPassiveView extends BasePassiveView {
    /**
     * 在publish point获取到的时候执行
     *
     * @param response NLSPublishPointResponse
     * @param request  MediaRequest
     * @param accessType extra data
     */
    void onPptLoaded(NLSPublishPointResponse response, MediaRequest request, Bundle accessType);

}
