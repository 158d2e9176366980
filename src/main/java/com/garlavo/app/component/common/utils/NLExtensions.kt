/*
 * Small helpers that read boolean flags from a dynamic menu or from app configuration, and
 * personalization ids from a media request's params.
 */
package com.garlavo.app.component.common.utils

import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.media.core.MediaRequest
import com.garlavo.toolkit.util.ParseUtil

/**
 * A missing or unparsable `isBottomMenu` param counts as false.
 */
fun DynamicMenu.isBottomMenu(): Boolean =
    ParseUtil.parseBoolean(getParam("isBottomMenu"), false)

/**
 * Looks the key up under a specific `nlId`; the overload below reads the global key, and both use
 * `defaultValue` when parsing fails.
 */
fun getBooleanConfigurationParam(nlId: String, key: String, defaultValue : Boolean = false) =
        ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam(nlId, key), defaultValue)

fun getBooleanConfigurationParam(key: String, defaultValue : Boolean = false) =
        ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam(key), defaultValue)

/**
 * Returns whatever is stored under the key as text, or null when the key is absent.
 */
fun MediaRequest.getPersonalType(): String? {
    return getParam("com.garlavo.android.chromecast.personalizationContentType")?.toString()
}

fun MediaRequest.getPersonalId(): String? {
    return getParam("com.garlavo.android.chromecast.personalizationContentId")?.toString()
}
