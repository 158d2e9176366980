/*
 * Adds Solr filter-query parameters to a SolrCriteria: one limits GAME_DATE to a window set by a
 * configured day range, and the others limit games or programs to content regions read from
 * config. Each method creates the additionParams list if it is null, appends an "fq" param joined
 * with "AND", and returns the same criteria object changed in place, so the calls can be chained
 * in any order. The date method always appends one param, while the region methods append one or
 * none.
 */
package com.garlavo.espnplayer.android.utils

import android.text.TextUtils
import com.garlavo.app.core.application.manager.PCConfigManager
import com.garlavo.app.core.bean.SolrAdditionParam
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.util.NLSolrRegionUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

class AppSolrUtils {
    companion object {
        fun appendSolrGameDateRangeParams(solrCriteria: SolrCriteria): SolrCriteria {
            // Creating the list first lets the later add call work on criteria that were built
            // without extra params.
            if (solrCriteria.additionParams == null) {
                solrCriteria.additionParams = ArrayList()
            }
            // "schDayRange" holds "daysBefore,daysAfter"
            val schDayRange: String = ConfigurationManager.NLConfigurations.getParam(
                "nl.app.settings",
                "schDayRange"
            )
            // With fewer than two comma-separated parts, get(1) throws, and non-integer parts make
            // toInt throw; for example, "3,7" gives before 3 and after 7.
            val scheBeforeAfter = schDayRange.split(",")
            val before = scheBeforeAfter.get(0).toInt()
            val after = scheBeforeAfter.get(1).toInt()
            val DETAIL_GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
            val calendar = DateManager.getDefault().calendar
            // Moves back by before days. The later add of before + after then lands after days
            // past the starting point, so with 3 and 7 from day D the window is D-3 to D+7.
            calendar.add(Calendar.DAY_OF_YEAR, -before)
            // Both ends are formatted in GMT with a literal trailing Z, which is the UTC form Solr
            // date ranges use.
            val startDate = DateManager.NLDates.format(
                calendar.time, "yyyy-MM-dd'T'HH:mm:ss'Z'", DETAIL_GMT_TIME_ZONE
            )
            calendar.add(Calendar.DAY_OF_YEAR, before + after)
            val endDate = DateManager.NLDates.format(
                calendar.time, "yyyy-MM-dd'T'HH:mm:ss'Z'", DETAIL_GMT_TIME_ZONE
            )
            // Square brackets make the Solr range inclusive at both ends.
            val str: String = "GAME_DATE:[" + startDate + " TO " + endDate + "]"
            val param: SolrAdditionParam = SolrAdditionParam("fq", str, "AND")
            solrCriteria.additionParams.add(param)
            return solrCriteria
        }

        fun appendSolrGameRegionParams(solrCriteria: SolrCriteria): SolrCriteria {
            if (solrCriteria.additionParams == null) {
                solrCriteria.additionParams = ArrayList()
            }
            // A missing config value becomes an empty string, so no region filter is added.
            var regionJson = PCConfigManager.getDefault().getParams("pc.geo.contentRegions") ?: ""
            if (!TextUtils.isEmpty(regionJson)) {
                var solrRegionParam = NLSolrRegionUtil.getGameSolrRegionParam(regionJson)
                if (!TextUtils.isEmpty(solrRegionParam)) {
                    // The region string is URL-decoded before it is stored as the fq value, so
                    // percent escapes and plus signs become plain characters.
                    val param: SolrAdditionParam = SolrAdditionParam("fq", URLDecoder.decode(solrRegionParam), "AND")
                    solrCriteria.additionParams.add(param)
                }
            }
            return solrCriteria
        }

        /**
         * Same flow as the game version, but the filter comes from the program-specific region
         * helper.
         */
        fun appendSolrProgramRegionParams(solrCriteria: SolrCriteria): SolrCriteria {
            if (solrCriteria.additionParams == null) {
                solrCriteria.additionParams = ArrayList()
            }
            var regionJson = PCConfigManager.getDefault().getParams("pc.geo.contentRegions") ?: ""
            if (!TextUtils.isEmpty(regionJson)) {
                var solrRegionParam = NLSolrRegionUtil.getProgramSolrRegionParam(regionJson)
                if (!TextUtils.isEmpty(solrRegionParam)) {
                    val param: SolrAdditionParam = SolrAdditionParam("fq", URLDecoder.decode(solrRegionParam), "AND")
                    solrCriteria.additionParams.add(param)
                }
            }
            return solrCriteria
        }
    }
}
