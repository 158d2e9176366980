package com.garlavo.app.core.bean

import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.bean.NLSNavigation

import java.io.Serializable

/**
 * Wraps an NLSNavigation and exposes its fields with null-safe getters, so callers never touch the
 * service bean directly.
 */
open class NLCNavigation(nlsNavigation: NLSNavigation) : Serializable, DiffDataCallback {

    private var nlsNavigation: NLSNavigation? = nlsNavigation

    /* The type of navigation content */
    open val type: String? get() {
        return nlsNavigation?.type
    }

    /* Deep link id for this navigation item */
    open val typeId: String? get() {
        return nlsNavigation?.typeId
    }

    /* The label for the navigation item */
    open val name: String? get() {
        return nlsNavigation?.name
    }

    /* The url link this navigation item opens */
    open fun getLink(): String? {
        return nlsNavigation?.link
    }

    /* The Category object represents the navigation item */
    open val category: NLCCategory? get() {
        // A new NLCCategory is built on every call, so two calls return different instances.
        return if (nlsNavigation != null && nlsNavigation?.category != null) {
            NLCCategory(nlsNavigation!!.category)
        } else null
    }

    /* A list of  Programs data for this navigation object */
    open fun getPrograms(): List<NLCProgram> {
        // Always returns a fresh list, which is empty when no programs are present, never null.
        val list = ArrayList<NLCProgram>()
        nlsNavigation?.programs?.let {
            for (program in it) {
                list.add(NLCProgram(program))
            }
        }
        return list
    }

    /* A list of Games data for this navigation object */
    open fun getGames(): List<NLCGame> {
        val list = ArrayList<NLCGame>()
        nlsNavigation?.games?.let {
            for (game in it) {
                list.add(NLCGame(game))
            }
        }
        return list
    }

    open val solrQuery: String? get() {
        return nlsNavigation?.solrQuery
    }

    /* Returns the name of the navigation object */
    open val displayName: String? get() {
        return nlsNavigation?.displayName
    }

    /* Returns the specialized NavigationType based on Games, Programs or Category for type of navigation */
    open val navigationType: Int get() {
        // -1 stands for missing navigation data and matches no branch in getDeepLinkKey().
        return nlsNavigation?.navigationType ?: -1
    }


    /* Returns the style of the navigation item */
    open val itemLayoutStyle: String get() {
        return nlsNavigation?.style ?: ""
    }

    /* Maps the navigation type to its deep link key, empty for unknown types */
    open val deepLinkKey: String get() {
        var key = ""
        // Unknown types, including -1 when no navigation data is present, leave the key empty.
        when (navigationType){
            2 -> key = "solr_game"
            3 -> key = "solr_program"
            4 -> key = "solr_category"
            5 -> key = "channels"
            7 -> key = "schedule"
            // For type 6 the key embeds the type id, giving "category_null" when getTypeId()
            // returns null.
            6 -> key = "category_" + typeId
        }
        return key
    }
}
