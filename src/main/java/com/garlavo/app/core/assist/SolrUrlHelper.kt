/*
 * Builds a Solr request URL from configuration. parseUrl takes the configured base URL for the
 * nlid, using solrPath as the method when it is non-empty and the configured method otherwise,
 * then appends the map from mergeConfigRequestParams. That map starts from the configured query
 * entries, lets SolrCriteria's request params override them by key, and finally rewrites chosen
 * values through replaceMap templates.
 */
package com.garlavo.app.core.assist

import android.text.TextUtils

import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations

import java.util.LinkedHashMap

/**
 * 用于帮助处理SOLR请求参数
 */
internal object SolrUrlHelper {
    fun parseUrl(nlid: String, solrCriteria: SolrCriteria, solrPath: String = "", replaceMap: Map<String, String?>? = null): String {
        return BaseNLServiceRequest.appendParams(
                NLConfigurations.getUrl(nlid, NLConfigurations.NLParams.put("method", if (TextUtils.isEmpty(solrPath)) NLConfigurations.getParam(nlid, "method") else solrPath))
                , mergeConfigRequestParams(nlid, solrCriteria, replaceMap))
    }


    private fun mergeConfigRequestParams(nlid: String, solrCriteria: SolrCriteria, replaceMap: Map<String, String?>?): Map<String, String> {
        // LinkedHashMap keeps insertion order, so configured keys come first and new criteria keys
        // follow.
        val map = LinkedHashMap<String, String>()
        //添加配置文件参数
        var data = NLConfigurations.getData(nlid, "query")
        if (!data.isUndefined) {
            for (key in data.keys()) {
                map[key] = data[key].toString()
            }
        }

        //添加SolrCriteria中的参数
        var requestParams: Map<String, String>? = solrCriteria.requestParams
        if (requestParams != null && requestParams.isNotEmpty()) {
            for (key in requestParams.keys) {
                // A criteria value overwrites a configured one with the same key, and that key
                // keeps its first position.
                map[key] = requestParams[key].toString()
            }
        }

        //用已有的值替换replaceMap中对应的${key}占位符
        if (replaceMap != null && replaceMap.isNotEmpty()) {
            for (replaceKey in replaceMap.keys) {
                if (!TextUtils.isEmpty(map[replaceKey])) {
                    // Example: with q=shoes in the map and q mapped to name:${q} here, q becomes
                    // name:shoes; keys that are absent or empty in the map are skipped, and a null
                    // template becomes the text null.
                    map[replaceKey] = replaceMap[replaceKey].toString().replace("\${$replaceKey}", map[replaceKey]!!)
                }
            }
        }
        return map
    }
}
