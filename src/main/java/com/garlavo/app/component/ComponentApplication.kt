package com.garlavo.app.component

import com.garlavo.app.core.application.CoreApplication

/**
 * Application base of the apps built on the component screens. The component layer needs nothing
 * beyond the core application (engine, API, PCM, media, IAP, personalization and tracking
 * managers), so it adds no managers of its own; apps extend it and bind theirs in onBindManagers.
 */
open class ComponentApplication : CoreApplication()
