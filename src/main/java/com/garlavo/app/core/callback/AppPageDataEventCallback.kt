/*
 * Page callback whose two hooks default to no-ops, so an implementer overrides only the ones it
 * needs.
 */
package com.garlavo.app.core.callback

interface AppPageDataEventCallback {
    fun refreshPageUI() {

    }

    fun refreshPageRequest() {

    }
}
