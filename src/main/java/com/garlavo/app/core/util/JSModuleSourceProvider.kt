/*
 * Supplies CommonJS module source to Rhino's require from the app's Android assets. Both public
 * loadSource overloads add the ".js" suffix when it is missing and read through one private
 * lookup, which checks the in-memory map before opening an asset. Every returned source is tagged
 * with AssetValidator. When the caching script provider revalidates with that tag, the provider
 * answers NOT_MODIFIED and the cached script is reused.
 */
package com.garlavo.app.core.util

import android.content.res.AssetManager
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.net.URI
import java.util.HashMap
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.commonjs.module.provider.ModuleSource
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProvider

class JSModuleSourceProvider(private val mAssetManager: AssetManager) : ModuleSourceProvider {

    companion object {
        const val JS_FILE_SUFFIX = ".js"

        const val SLASH = "/"
    }

    /**
     * Sources here, keyed by their path without the leading slash, take precedence over asset
     * files of the same path.
     */
    private val mSources = HashMap<String, String>()

    override fun loadSource(moduleId: String?, paths: Scriptable?, validator: Any?): ModuleSource {
        // A validator other than AssetValidator, including null, forces a fresh load; a null id
        // returns NOT_MODIFIED.
        if (moduleId == null || !entityNeedsRevalidation(validator))
            return ModuleSourceProvider.NOT_MODIFIED

        val filePath = if (!moduleId.endsWith(JS_FILE_SUFFIX))
            "$moduleId$JS_FILE_SUFFIX"
        else moduleId

        return ModuleSource(
            loadSource(filePath), null, URI(filePath), null, AssetValidator
        )
    }

    override fun loadSource(uri: URI?, baseUri: URI?, validator: Any?): ModuleSource {
        if (uri == null || !entityNeedsRevalidation(validator))
            return ModuleSourceProvider.NOT_MODIFIED

        val filePath = if (!uri.path.endsWith(JS_FILE_SUFFIX)) {
            "${uri.path}$JS_FILE_SUFFIX"
        } else {
            uri.path
        }

        // The URI is replaced only when ".js" was appended, so "lib/a" is reported as "lib/a.js",
        // while the base URI passes through unchanged.
        return ModuleSource(
            loadSource(filePath),
            null,
            if (uri.path != filePath) URI(filePath) else uri,
            baseUri,
            AssetValidator
        )
    }

    private fun loadSource(path: String): Reader {
        // Asset paths are relative, so a leading slash is stripped: "/lib/a.js" becomes
        // "lib/a.js".
        val realPath = if (path.startsWith(SLASH)) path.substring(1) else path
        val source = mSources[realPath]
        // AssetManager.open throws IOException when no asset exists at that path.
        return if (source != null) StringReader(source) else InputStreamReader(
            mAssetManager.open(realPath)
        )
    }

    private fun entityNeedsRevalidation(validator: Any?): Boolean {
        return validator !is AssetValidator
    }

    private object AssetValidator
}
