/*
 * Supplies module source to Rhino's require. Module names are resolved to ".js" paths, and source
 * strings registered with provideModule take precedence over files in the APK assets. Every source
 * it returns is tagged with the AssetValidator singleton. When the cache revalidates with that
 * tag, the answer is NOT_MODIFIED, so a loaded module is not reread while its cached script
 * survives.
 */
package com.garlavo.android.tracking.js;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.commonjs.module.provider.ModuleSource;
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProvider;

public class JSModuleSourceProvider implements ModuleSourceProvider {

    /**
     * Serves only as an identity tag. Any object that is not this singleton forces a fresh load.
     */
    static class AssetValidator {

        private static final AssetValidator INSTANCE = new AssetValidator();

        static AssetValidator getInstance() {
            return INSTANCE;
        }

        private AssetValidator() {
        }
    }

    private static boolean entityNeedsRevalidation(Object validator) {
        // A null validator (a first load) or a validator from elsewhere means the source must be
        // loaded.
        return !(validator instanceof AssetValidator);
    }

    private final AssetManager mAssetManager;
    private final Map<String, String> mSources = new HashMap<>();

    public JSModuleSourceProvider(Context context) {
        this(context.getApplicationContext().getAssets());
    }

    public JSModuleSourceProvider(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    @Override
    public ModuleSource loadSource(String moduleName, Scriptable paths, Object validator) throws IOException, URISyntaxException {
        if (!entityNeedsRevalidation(validator)) {
            return ModuleSourceProvider.NOT_MODIFIED;
        } else {
            // Example: "tracker" is loaded as "tracker.js", and "tracker.js" is left as it is.
            if (!moduleName.endsWith(".js")) {
                moduleName += ".js";
            }
            return new ModuleSource(loadSource(moduleName), null, new URI(moduleName), null, AssetValidator.getInstance());
        }
    }

    @Override
    public ModuleSource loadSource(URI moduleUri, URI baseUri, Object validator) throws IOException, URISyntaxException {
        if (!entityNeedsRevalidation(validator)) {
            return ModuleSourceProvider.NOT_MODIFIED;
        } else {
            String relativePath = moduleUri.getPath();
            if (!relativePath.endsWith(".js")) {
                // Only the path is kept when the suffix is added. For example, "/lib/util" becomes
                // the URI "/lib/util.js".
                moduleUri = new URI(relativePath += ".js");
            }
            return new ModuleSource(loadSource(relativePath), null, moduleUri, baseUri, AssetValidator.getInstance());
        }
    }

    private Reader loadSource(String name) throws IOException {
        // AssetManager paths are relative, and provideModule stores keys without a leading slash,
        // so "/js/a.js" is looked up as "js/a.js".
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        final String source = mSources.get(name);
        // A registered source wins. Otherwise AssetManager.open throws IOException for a missing
        // asset, and that exception propagates to require.
        return source != null ?
                new StringReader(source) :
                new InputStreamReader(mAssetManager.open(name));
    }

    /**
     * Keys are normalized the same way as lookups: " /js/firebase " becomes "js/firebase.js". A
     * null or blank module is ignored. A null or blank source removes the override, so the asset
     * is used again. An already loaded module is not reread.
     */
    public void provideModule(String module, String source) {
        if (module != null && (module = module.trim()).length() != 0) {
            if (module.startsWith("/")) {
                module = module.substring(1);
            }
            if (!module.endsWith(".js")) {
                module += ".js";
            }

            if (source != null && (source = source.trim()).length() != 0) {
                mSources.put(module, source);
            } else {
                mSources.remove(module);
            }
        }
    }
}
