/*
 * Queues video-related service requests: search, category programs, archive and live events,
 * programs by ID, related programs, and program details. Each wraps its request in a
 * BaseNLServiceRequest and uses one VolleyListener for both success and error. Only search adds
 * logic of its own, building a filter from category and subcategory IDs. destroy cancels every
 * queued request.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSArchiveEventsRequest;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSLiveEventsRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSProgramsRequest;
import com.garlavo.services.request.NLSRelatedProgramsRequest;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.request.NLSVideoDetailRequest;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSLiveEventsResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.services.response.NLSRelatedProgramsResponse;
import com.garlavo.services.response.NLSSearchResponse;

@Deprecated
public class VideosDAO extends BaseDAO {

    /**
     * The built request is returned so the caller holds the exact parameters that were sent.
     */
    public NLSSearchRequest loadSearchVideos(String[] categoryIds, String[] subcategoryIds, VolleyListener<NLSSearchResponse> listener) {
        NLSSearchRequest request = new NLSSearchRequest();
        // The match-all query "*:*" means the result set is narrowed only by the filter set next.
        request.setParam("*:*");
        request.setFq(getCategoryFQ(categoryIds, subcategoryIds));
        loadSearchVideos(request, listener);
        return request;
    }

    public void loadSearchVideos(NLSSearchRequest request, VolleyListener<NLSSearchResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSSearchResponse>(request, listener, listener));
    }

    /**
     * Subcategory terms come first, then category terms, all joined by OR. For example,
     * subcategories ["5","6"] and categories ["1"] give "catId2:5 OR catId2:6 OR catId:1". Null or
     * empty arrays add nothing, and both missing give "". The IDs are appended exactly as given.
     */
    public String getCategoryFQ(String[] categoryIds, String[] subcategoryIds) {
        StringBuilder sb = new StringBuilder();
        if (subcategoryIds != null && subcategoryIds.length > 0) {
            sb.append("catId2:").append(subcategoryIds[0]);
            for (int i = 1; i < subcategoryIds.length; i++) {
                sb.append(" OR catId2:").append(subcategoryIds[i]);
            }
        }
        if (categoryIds != null && categoryIds.length > 0) {
            // The joining OR is added only when subcategory terms were already written, so a
            // category-only filter starts directly with "catId:".
            if (sb.length() > 0)
                sb.append(" OR ");
            sb.append("catId:").append(categoryIds[0]);
            for (int i = 1; i < categoryIds.length; i++) {
                sb.append(" OR catId:").append(categoryIds[i]);
            }
        }
        return sb.toString();
    }

    public void loadSeoCategoryPrograms(NLSSeoCategoryProgramsRequest request,
                                        VolleyListener<NLSCategoryProgramsResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSCategoryProgramsResponse>(request, listener,
                listener));
    }

    public void loadCategoryPrograms(NLSCategoryProgramsRequest request,
                                     VolleyListener<NLSCategoryProgramsResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSCategoryProgramsResponse>(request, listener,
                listener));
    }

    public void loadArchiveEvents(NLSArchiveEventsRequest request, VolleyListener<NLSArchiveEventsResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSArchiveEventsResponse>(request, listener, listener));
    }

    public void loadLiveEvents(VolleyListener<NLSLiveEventsResponse> listener) {
        // Live events take no caller parameters, so a default request is built here.
        addRequestQueue(new BaseNLServiceRequest<NLSLiveEventsResponse>(new NLSLiveEventsRequest(), listener,
                listener));
    }

    public void loadPrograms(String[] programIds, VolleyListener<NLSProgramsResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSProgramsResponse>(new NLSProgramsRequest(programIds),
                listener, listener));
    }

    public void loadRelatedPrograms(NLSRelatedProgramsRequest request, VolleyListener<NLSRelatedProgramsResponse> listener) {
        addRequestQueue(new BaseNLServiceRequest<NLSRelatedProgramsResponse>(request, listener,
                listener));
    }

    public void loadProgramDetail(String pid, VolleyListener<NLSProgramDetailsResponse> listener) {
        // The program is looked up by its id through NLSProgramDetailsRequest.
        addRequestQueue(new BaseNLServiceRequest<NLSProgramDetailsResponse>(new NLSProgramDetailsRequest(pid),
                listener, listener));
    }

    public void loadProgramDetailWithSeoName(String name, VolleyListener<NLSProgramDetailsResponse> listener) {
        // The lookup is by SEO name through NLSVideoDetailRequest, but the result is delivered as
        // NLSProgramDetailsResponse, the same type as the lookup by id.
        addRequestQueue(new BaseNLServiceRequest<NLSProgramDetailsResponse>(new NLSVideoDetailRequest(name),
                listener, listener));
    }

    /**
     * 注销方法，用来释放资源，同时停掉当前在执行的请求中
     */
    public void destroy() {
        // Cancels requests still queued by this DAO.
        cancelAllRequest();
    }

}
