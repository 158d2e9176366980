/*
 * Gives a read-only view of a promotional lead returned by the service layer. The lead can point
 * to a game, a program, a link or a subscription. Each getter reads straight from the wrapped
 * NLSDynamicLead, so values reflect that object at read time. If the wrapped object is null, the
 * getters return fixed fallbacks: false for flags, -1 for id, type and platform, and null for the
 * rest.
 */
package com.garlavo.app.core.bean

import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSDynamicLead
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import java.io.Serializable

open class NLCDynamicLead(nlsDynamicLead: NLSDynamicLead): Serializable, DiffDataCallback {

    /**
     * Assigned once in init from the constructor argument. It is never reassigned in this class.
     */
    private var nlsDynamicLead: NLSDynamicLead? = null

    init {
        this.nlsDynamicLead = nlsDynamicLead
    }

    open val isGame: Boolean
        get() {
            // The kind flags are read separately, so this class does not enforce that only one of
            // them is true.
            return nlsDynamicLead != null && nlsDynamicLead!!.isGame
        }

    open val isProgram: Boolean
        get() {
            return nlsDynamicLead != null && nlsDynamicLead!!.isProgram
        }

    open val isLink: Boolean
        get() {
            return nlsDynamicLead != null && nlsDynamicLead!!.isLink
        }

    open val isSubscription: Boolean
        get() {
            return nlsDynamicLead != null && nlsDynamicLead!!.isSubscription
        }

    open val id: Int
        get() {
            // -1 is the fallback when no lead is held.
            return nlsDynamicLead?.id ?: -1
        }

    open val type: Int
        get() {
            return nlsDynamicLead?.type ?: -1
        }

    open val title: String?
        get() {
            return nlsDynamicLead?.title
        }

    open val subTitle: String?
        get() {
            return nlsDynamicLead?.subTitle
        }

    open val description: String?
        get() {
            return nlsDynamicLead?.description
        }

    open val image: String?
        get() {
            return nlsDynamicLead?.image
        }

    open val template: String?
        get() {
            return nlsDynamicLead?.template
        }

    open val isPhoneEnable: Boolean
        get() {
            // Phone and tablet enablement are separate flags. Callers pick the one that matches
            // the device.
            return nlsDynamicLead != null && nlsDynamicLead!!.isPhoneEnable
        }

    open val isTabletEnable: Boolean
        get() {
            return nlsDynamicLead != null && nlsDynamicLead!!.isTabletEnable
        }

    open val platform: Int
        get() {
            return nlsDynamicLead?.platform ?: -1
        }

    /**
     * The game, program, channel and category are returned as raw service objects, not wrapped
     * ones.
     */
    open val game: NLSGame?
        get() {
            return nlsDynamicLead?.game
        }

    open val program: NLSProgram?
        get() {
            return nlsDynamicLead?.program
        }

    open val channel: NLSChannel?
        get() {
            return nlsDynamicLead?.channel
        }

    open val category: NLSCategory?
        get() {
            return nlsDynamicLead?.category
        }

    open val link: String?
        get() {
            return nlsDynamicLead?.link
        }
}
