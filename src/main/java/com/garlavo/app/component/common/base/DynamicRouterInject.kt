/*
 * Registers router mappings for the default dynamic menu tree. After NLRouter is initialized, the
 * menu is walked depth-first. A node with a non-empty router is mapped to a Fragment class when
 * the configuration has a page for its uiComponent. Otherwise it is mapped to the activity already
 * registered under that uiComponent's fixed router. Fragment classes are loaded by name through
 * the context class loader and kept in a process-wide cache.
 */
package com.garlavo.app.component.common.base

import android.content.Context
import android.text.TextUtils

import androidx.collection.SimpleArrayMap
import androidx.fragment.app.Fragment

import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

object DynamicRouterInject {

  private val sFragmentClassMap: SimpleArrayMap<String, Class<out Fragment>> = SimpleArrayMap()

  /**
   * Maps a uiComponent name to the fixed router whose activity mapping a menu router reuses.
   */
  private val mDynamicActivityRouterMap = hashMapOf(
          "AppInfoPage" to "appinfo",
          "WebViewPage" to "webview",
          "SignInPage" to "signIn",
          "OrderHistoryPage" to "orderhistory",
          "FavoriteTeamPage" to "favoriteteam",
          "PackagesPage" to "packages"
  )

  fun injectDynamicRouter(context: Context) {

    NLRouter.getInstance().init()

    val menu = MenuManager.getDefault().menu
    injectDynamicMenuRouter(context, menu)
  }

  private fun injectDynamicMenuRouter(context: Context, dynamicMenu: DynamicMenu) {
    injectRouter(context, dynamicMenu)
    if (dynamicMenu.children != null) {
      dynamicMenu.children.forEach {
        // Leaves are mapped directly. A node with children recurses, and the recursion maps the
        // node itself first, so each node is handled once.
        if (it.children == null || it.children.size == 0) {
          injectRouter(context, it)
        } else {
          injectDynamicMenuRouter(context, it)
        }
      }
    }
  }

  private fun injectRouter(context: Context, dynamicMenu: DynamicMenu) {
    val router = dynamicMenu.router
    val uiComponent = dynamicMenu.uiComponent

    // A node without a router maps nothing, but the caller still walks its children.
    if (TextUtils.isEmpty(router)) return

    // A configured page for the uiComponent takes priority over the activity table.
    val page = ConfigurationManager.NLConfigurations.getPage(dynamicMenu.uiComponent)
    if (page != null) {
      val className = page.className
      instantiateSupportFragmentClass(context, className)?.also {
        NLRouter.mapFragment(router, it, null, true)
      }
    } else {
      if (mDynamicActivityRouterMap.containsKey(uiComponent)) {
        val activityRouter = mDynamicActivityRouterMap[uiComponent]
        // When the menu router equals the fixed one, for example "WebViewPage" with "webview",
        // that mapping already exists and is left as is.
        if (TextUtils.equals(activityRouter, router)) return
        // Nothing is mapped if no activity is registered under the fixed router.
        NLRouter.getInstance().getActivityMappingByRouter(activityRouter)?.also {
          NLRouter.mapActivity(router, it.targetActivity, null)
        }
      }
    }
  }

  private fun instantiateSupportFragmentClass(
          context: Context,
          classFullName: String
  ): Class<out Fragment>? {
    try {
      // Only classes that proved to be Fragments are cached, so a name that failed is loaded again
      // on the next call.
      if (sFragmentClassMap.containsKey(classFullName)) {
        return sFragmentClassMap[classFullName]
      }

      val fragmentClass = Fragment::class.java

      val clazz = context.classLoader.loadClass(classFullName)

      // A class that is not a Fragment falls through and returns null.
      if (fragmentClass.isAssignableFrom(clazz)) {
        //noinspection unchecked
        sFragmentClassMap.put(classFullName, clazz as Class<out Fragment>)
        return clazz
      }
    } catch (e: ClassNotFoundException) {
      // Load failures are only printed, and the caller then maps nothing for this node.
      e.printStackTrace()
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return null
  }

}
