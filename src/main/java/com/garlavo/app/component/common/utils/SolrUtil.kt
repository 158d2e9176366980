/*
 * Converts search definitions between configuration, raw query strings and SolrCriteria objects.
 * queryToSolrCriteria parses a query string, getSearchList builds NLCSearch entries from the
 * configured sections, resetSearchSolrCriteria writes a user's query into an existing search, and
 * getSolrAdditionParams turns selected filter items into category filter queries. The criteria
 * fields q and configFixedPrams are the shared state. A user query goes into the fixed-params map
 * when that map already has a q key, and into q otherwise.
 */
package com.garlavo.app.component.common.utils

import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrAdditionParam
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.engine.application.collection.NLData
import com.garlavo.engine.application.collection.NLMutableArrayImpl
import com.garlavo.engine.application.collection.NLMutableDictionaryImpl
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import java.net.URLDecoder
import java.util.HashMap

class SolrUtil {
    companion object {
        // The first "&"-separated segment is the query text, the rest are key=value fixed params.
        fun queryToSolrCriteria(query: String?, start: Int = 0): SolrCriteria {
            val solrCriteria = SolrCriteria()
            solrCriteria.start = start
            if (query == null) {
                return solrCriteria
            }
            val sign = "&"
            if (query.contains(sign)) {
                val queryList = query.split(sign)
                val params: MutableMap<String, String> = HashMap()
                queryList.forEachIndexed { index, s ->
                    if (index == 0) {
                        solrCriteria.q = URLDecoder.decode(s)
                    } else {
                        // Segments without "=" are dropped. For "a=b=c" only "b" is kept, because
                        // split yields three parts and only the second is read. A repeated key
                        // keeps its last value.
                        if (s.contains("=")) {
                            val param = s.split("=")
                            val key = param[0]
                            val value = URLDecoder.decode(param[1])
                            params[key] = value
                        }
                    }
                }
                solrCriteria.configFixedPrams = params
            } else {
                // Without any "&", the whole string is decoded into q and configFixedPrams is not
                // assigned.
                solrCriteria.q = URLDecoder.decode(query)
            }
            return solrCriteria
        }

        /**
         * Mutates and returns the same nlcSearch, creating criteria first if there are none. When
         * the fixed params already hold "q", the new text replaces that entry and the q field is
         * left as it was, so {q=old, fq=x} becomes {q=new, fq=x}. Otherwise q is set.
         */
        fun resetSearchSolrCriteria(nlcSearch: NLCSearch, query: String): NLCSearch {
            if (nlcSearch.solrCriteria == null) {
                nlcSearch.solrCriteria = SolrCriteria()
            }
            if(nlcSearch.solrCriteria!!.configFixedPrams.isNullOrEmpty()){
                nlcSearch.solrCriteria!!.q = query
            }else{
                if(nlcSearch.solrCriteria!!.configFixedPrams.containsKey("q")){
                    nlcSearch.solrCriteria!!.configFixedPrams.put("q", query)
                }else{
                    nlcSearch.solrCriteria!!.q = query
                }
            }
            return nlcSearch
        }

        /**
         * Only the "sections" array of the named config block is read, and other keys at either
         * level are ignored. An undefined block gives an empty list. The casts throw
         * ClassCastException if the block, a section, query or replaceQuery is not the expected
         * dictionary or array type.
         */
        fun getSearchList(searchName: String = "nl.service.solr.search"): List<NLCSearch> {
            val searchList = mutableListOf<NLCSearch>()
            val nlData = NLConfigurations.getParamsData(searchName)
            if (!nlData.isUndefined) {
                (nlData as NLMutableDictionaryImpl).each { key: String, value: NLData ->
                    if (key == "sections") {
                        (value as NLMutableArrayImpl).each { _: Int, it: NLData ->
                            val search = NLCSearch()
                            (it as NLMutableDictionaryImpl).each { subKey: String, subValue: NLData ->
                                when (subKey) {
                                    "name" -> search.name = subValue.stringValue()
                                    "type" -> search.type = subValue.stringValue()
                                    "method" -> search.method = subValue.stringValue()
                                    "id" -> search.id = subValue.stringValue()
                                    "style" -> search.style = subValue.stringValue()
                                    "query" -> {
                                        // The query dictionary becomes a fresh SolrCriteria that
                                        // holds only fixed params; q is not assigned here and is
                                        // left for resetSearchSolrCriteria.
                                        val solrCriteria = SolrCriteria()
                                        val configFixedPrams = HashMap<String, String>()
                                        (subValue as NLMutableDictionaryImpl).each { subKey: String, subValue2: NLData ->
                                            configFixedPrams[subKey] = subValue2.stringValue()
                                            true
                                        }
                                        solrCriteria.configFixedPrams = configFixedPrams
                                        search.solrCriteria = solrCriteria
                                    }
                                    "replaceQuery" -> {
                                        val replaceQueryMap = HashMap<String, String>()
                                        (subValue as NLMutableDictionaryImpl).each { subKey: String, subValue2: NLData ->
                                            replaceQueryMap[subKey] = subValue2.stringValue()
                                            true
                                        }
                                        search.replaceQuery = replaceQueryMap
                                    }
                                }
                                true
                            }
                            searchList.add(search)
                            true
                        }
                    }
                    true
                }
            }
            return searchList
        }

        /**
         * Each selected item and each selected direct child adds an fq of catId:value joined with
         * AND. A child is added even when its parent is unselected, and deeper levels are not
         * visited. A selected parent 5 with a selected child 7 gives catId:5 and catId:7.
         */
        fun getSolrAdditionParams(selectedNodes: List<IFilterItem>? = null): List<SolrAdditionParam> {
            val solrAdditionParam = mutableListOf<SolrAdditionParam>()
            if (selectedNodes.isNullOrEmpty()) {
                return solrAdditionParam
            }
            selectedNodes?.forEach {
                if (it.isSelected) {
                    solrAdditionParam.add(SolrAdditionParam("fq", "catId:${it.value}", "AND"))
                }
                it.items?.forEach { child ->
                    if (child.isSelected) {
                        solrAdditionParam.add(SolrAdditionParam("fq", "catId:${child.value}", "AND"))
                    }
                }
            }
            return solrAdditionParam
        }
    }
}
