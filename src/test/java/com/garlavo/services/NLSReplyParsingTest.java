/*
 * Feeds raw JSON reply text into the requests' parseResponse and checks the typed response objects
 * that come back. The first test reads a success reply. The second reads a category reply whose
 * nested lists are filled and whose text values ("2", "true") are converted. The third reads a
 * failed-geo reply and then looks up message keys through the static message generator that all
 * responses share. Because that generator is global state, the test swaps it in and restores it in
 * a finally block, so the other tests never see the swapped one.
 */
package com.garlavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.util.NLSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Server replies read through the requests' own parseResponse, as the app's request wrapper does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NLSReplyParsingTest {

    @Test
    public void accessTokenIsReadFromTheDataObject() throws Exception {
        // On a "success" reply the token sits inside the "data" object rather than at the top
        // level, and the test expects getAccessToken to read it from there.
        NLSAccessTokenResponse response = new NLSAccessTokenRequest()
                .parseResponse("{\"code\":\"success\",\"data\":{\"accessToken\":\"T1\"}}");

        assertEquals("T1", response.getAccessToken());
        // A success reply must leave the geo flag off and give no geo info object.
        assertFalse(response.isFailedGeo());
        assertNull(response.getGeoInfo());
    }

    @Test
    public void categoryReplyFillsNestedListsAndConvertsTextValues() throws Exception {
        // Numbers arrive both as JSON text ("programCount":"2", "pageNumber":"1") and as JSON
        // numbers ("count":2, "totalPages":3), so the parsing must accept both forms.
        NLSCategoryProgramsResponse response = new NLSCategoryProgramsRequest("7").parseResponse(
                "{\"id\":\"7\",\"seoName\":\"news\",\"name\":\"News\",\"programCount\":\"2\","
                        + "\"subCategories\":[{\"id\":\"8\",\"seoName\":\"local\",\"name\":\"Local\"}],"
                        + "\"programs\":[{\"id\":\"p1\",\"name\":\"One\",\"noAccess\":\"true\"},"
                        + "{\"id\":\"p2\",\"name\":\"Two\",\"noAccess\":0}],"
                        + "\"paging\":{\"count\":2,\"pageNumber\":\"1\",\"totalPages\":3}}");

        assertEquals(2, response.getProgramCount());
        assertEquals("local", response.getSubCategories().get(0).getSeoName());
        NLSProgram first = response.getPrograms().get(0);
        NLSProgram second = response.getPrograms().get(1);
        assertEquals("p1", first.getId());
        // "noAccess" is given as the text "true" for p1 and as the number 0 for p2. Both must
        // become booleans: true here and false on the next assertion.
        assertTrue(first.isNoAccess());
        assertFalse(second.isNoAccess());
        // The text "1" must come back as the int 1, while totalPages is already a number.
        assertEquals(1, response.getPaging().getPageNumber());
        assertEquals(3, response.getPaging().getTotalPages());
    }

    @Test
    public void failedGeoReplyCarriesTheGeoInfoAndTheGlobalMessageKey() throws Exception {
        // Code "failedgeo" changes what "data" holds: it carries the caller's geo fields instead
        // of a token.
        NLSAccessTokenResponse response = new NLSAccessTokenRequest().parseResponse(
                "{\"code\":\"failedgeo\",\"data\":{\"ip\":\"10.1.2.3\",\"country\":\"ZZ\","
                        + "\"countryName\":\"Nowhere\",\"city\":\"Town\"}}");

        assertTrue(response.isFailedGeo());
        NLSFailedgeoInfo geo = response.getGeoInfo();
        assertEquals("ZZ", geo.getCountry());
        assertEquals("Town", geo.getCity());

        // The generator is static and shared by every response, so the previous one is kept here
        // to be put back after the test.
        NLSResponse.NLSMsgGenerator previous = NLSResponse.getMsgGenerator();
        // The identity lambda hands back the key it receives, so the assertions see the exact key
        // that getResultMsg built.
        NLSResponse.setMsgGenerator(code -> code);
        try {
            // "failedgeo" maps to the global scope even when "auth" is passed, giving
            // "nl.core.global.failedgeo". "noaccess" keeps the given scope, giving
            // "nl.core.auth.noaccess".
            assertEquals("nl.core.global.failedgeo", NLSUtil.getResultMsg("auth", "failedgeo"));
            assertEquals("nl.core.auth.noaccess", NLSUtil.getResultMsg("auth", "noaccess"));
        } finally {
            NLSResponse.setMsgGenerator(previous);
        }
    }
}
