/*
 * Parses a hand-written /category JSON reply with NLSCategoryProgramsRequest.parseResponse. It
 * then checks that CategoryUtil.convertCategoryProgramsResponse carries the seo name, name, leaf
 * flag, sub-categories and programs into one NLSCategory. The application is the plain
 * android.app.Application, so none of the app's start-up runs.
 */
package com.garlavo.app.component.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The category screens title and list the category a /category reply describes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryUtilTest {

    @Test
    public void categoryReplyBecomesTheCategoryWithItsProgramsAndSubCategories() throws Exception {
        // The reply holds one sub-category and two programs; program order is kept, so the second
        // program is p2.
        NLSCategoryProgramsResponse response = new NLSCategoryProgramsRequest("news").parseResponse(
                "{\"id\":\"7\",\"seoName\":\"news\",\"name\":\"News\",\"isLeaf\":true,"
                        + "\"subCategories\":[{\"id\":\"8\",\"seoName\":\"local\",\"name\":\"Local\"}],"
                        + "\"programs\":[{\"id\":\"p1\",\"name\":\"One\"},{\"id\":\"p2\",\"name\":\"Two\"}]}");

        NLSCategory category = CategoryUtil.convertCategoryProgramsResponse(response);

        assertEquals("news", category.getSeoName());
        assertEquals("News", category.getName());
        assertTrue(category.isLeaf());
        assertEquals("local", category.getSubCategories().get(0).getSeoName());
        assertEquals(2, category.getPrograms().size());
        assertEquals("p2", category.getPrograms().get(1).getId());
    }
}
